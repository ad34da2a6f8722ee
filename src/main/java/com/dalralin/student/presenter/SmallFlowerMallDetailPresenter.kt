/*
 * Requests a single mall goods item by id through SmallFlowerMallDetailModel and subscribes
 * through RxJavaHelper. onGoodsDetail is called only for a non-null response with apiCode 0 and
 * non-null data. Any other result leaves the view without a call.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.MallGoodsDetailBean
import com.dalralin.student.contract.ISmallFlowerMallDetailContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.SmallFlowerMallDetailModel

/**
 * Description: littleRedFlowerMallDetailPresenter
 */
class SmallFlowerMallDetailPresenter(view: ISmallFlowerMallDetailContract.View): BasePresenter<ISmallFlowerMallDetailContract.View>(view),
        ISmallFlowerMallDetailContract.Presenter {

    private val model: SmallFlowerMallDetailModel = SmallFlowerMallDetailModel()


    override fun getGoodsDetail(id: Long) {
        val map: MutableMap<String, Any> = LinkedHashMap()
        // The map holds only the goods id, under the key "id".
        map["id"] = id

        RxJavaHelper.getInstance().toSubscribe(model.getGoodsDetail(map), object : DataCallback<MallGoodsDetailBean>(){
            override fun onSuccess(response: MallGoodsDetailBean?) {
                if (response != null && response.apiCode == 0){
                    response.data?.let { view.onGoodsDetail(it) }
                }
            }
        })
    }
}
