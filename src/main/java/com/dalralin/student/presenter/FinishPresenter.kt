/*
 * Loads one page of homework for a class and hands its records list to the view. The request
 * always carries type 1 alongside classId, page and size.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.MyHomeWorkBean
import com.dalralin.student.contract.IFinishContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.FinishModel

class FinishPresenter(view: IFinishContract.View) : BasePresenter<IFinishContract.View>(view), IFinishContract.Presenter {

    val model = FinishModel()

    override fun getMyHomeWork(classId: Long, page: Int, size: Int) {
        val map = hashMapOf<String, Any>()
        map["classId"] = classId
        map["page"] = page
        map["size"] = size
        // type is fixed at 1 on every call, so callers cannot change it.
        map["type"] = 1
        RxJavaHelper.getInstance().toSubscribe(model.getMyHomeWork(map), object : DataCallback<MyHomeWorkBean>() {
            override fun onSuccess(response: MyHomeWorkBean?) {
                if (response != null && response.apiCode == 0) {
                    // Either data or records may be null, and both cases end without a view call,
                    // so the view is never given a null list.
                    val records = response.data?.records
                    if (records != null) {
                        view.onMyHomeWork(records)
                    }
                }
            }
        })
    }

}
