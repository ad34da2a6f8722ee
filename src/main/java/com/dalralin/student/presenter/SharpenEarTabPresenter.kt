/*
 * Loads one page of sharpen-ear items for a class and type through SharpenEarModel, subscribing
 * through RxJavaHelper. onSharpenEarList is called only for a non-null response with apiCode 0 and
 * non-null data. Otherwise the view gets no call.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.SharpenEarBean
import com.dalralin.student.contract.ISharpenEarTabContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.SharpenEarModel

/**
 * Description: sharpenEarTabPresenter
 */
class SharpenEarTabPresenter(view: ISharpenEarTabContract.View): BasePresenter<ISharpenEarTabContract.View>(view), ISharpenEarTabContract.Presenter {

    val model: SharpenEarModel = SharpenEarModel()


    /**
     * page and size are sent unchanged, so the caller keeps track of which page to request next.
     */
    override fun getSharpenEarList(page: Int, size: Int, classId: Long, type: Int) {
        val map: MutableMap<String, Any> = HashMap()
        map["page"] = page
        map["size"] = size
        map["classId"] = classId
        map["type"] = type

        RxJavaHelper.getInstance().toSubscribe(model.getSharpenEarList(map), object : DataCallback<SharpenEarBean>(){
            override fun onSuccess(response: SharpenEarBean?) {
                if (response != null && response.apiCode == 0){
                    response.data?.let { view.onSharpenEarList(it) }
                }
            }
        })
    }
}
