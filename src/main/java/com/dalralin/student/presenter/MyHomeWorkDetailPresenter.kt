/*
 * Fetches a homework task's details by taskId through MyHomeWorkDetailModel. For a non-null
 * response with apiCode 0 and non-null data, it passes that data to view.onMyHomeWorkDetail. The
 * callback is created with view.viewContext, and no error override exists, so failures go only
 * through DataCallback's own handling.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.MyHomeWorkDetailBean
import com.dalralin.student.contract.IMyHomeWorkDetailContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.MyHomeWorkDetailModel

class MyHomeWorkDetailPresenter : BasePresenter<IMyHomeWorkDetailContract.View>, IMyHomeWorkDetailContract.Presenter {

    private val model = MyHomeWorkDetailModel()

    constructor(view: IMyHomeWorkDetailContract.View) : super(view = view)

    override fun getMyHomeWorkDetail(taskId: Long) {
        val map: MutableMap<String, Any> = HashMap()
        map["taskId"] = taskId
        RxJavaHelper.getInstance()
            .toSubscribe(
                model.getMyHomeWorkDetail(map),
                object : DataCallback<MyHomeWorkDetailBean>(view.viewContext) {
                    override fun onSuccess(response: MyHomeWorkDetailBean?) {
                        if (response != null && response.apiCode == 0) {

                            response.data?.let { view.onMyHomeWorkDetail(it) }
                        }
                    }
                })
    }
}
