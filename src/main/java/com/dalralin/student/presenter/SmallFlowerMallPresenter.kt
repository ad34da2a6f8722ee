/*
 * Loads a page of flower mall goods for a given type through SmallFlowerMallModel and
 * RxJavaHelper. onFlowerMallList runs only when the response is non-null, apiCode is 0 and data is
 * non-null. Otherwise nothing reaches the view.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.MallGoodsBean
import com.dalralin.student.contract.ISmallFlowerMallContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.SmallFlowerMallModel

/**
 * Description: littleRedFlowerMallPresenter
 */
class SmallFlowerMallPresenter(view: ISmallFlowerMallContract.View): BasePresenter<ISmallFlowerMallContract.View>(view), ISmallFlowerMallContract.Presenter {

    private val model: SmallFlowerMallModel = SmallFlowerMallModel()


    /**
     * page, size and type go into the map exactly as given, so the caller tracks which page comes
     * next.
     */
    override fun getFlowerMallList(page: Int, size: Int, type: Int) {
        val map: MutableMap<String, Any> = HashMap()
        map["page"] = page
        map["size"] = size
        map["type"] = type

        RxJavaHelper.getInstance().toSubscribe(model.getFlowerMallList(map), object : DataCallback<MallGoodsBean>(){
            override fun onSuccess(response: MallGoodsBean?) {
                if (response != null && response.apiCode == 0){
                    response.data?.let { view.onFlowerMallList(it) }
                }
            }
        })
    }
}
