/*
 * Requests a break-through report for one object and report type and passes the whole reply to the
 * view. The map goes to the model's request, which is handed to RxJavaHelper's toSubscribe with a
 * DataCallback built from the view's context.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.BreakThroughReportBean
import com.dalralin.student.contract.IBreakThroughReportContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.BreakThroughReportModel

/**
 * @ClassName BreakThroughReportPresenter
 * @Description 闯关报告
 */
class BreakThroughReportPresenter(view: IBreakThroughReportContract.View) :
    BasePresenter<IBreakThroughReportContract.View>(view),
    IBreakThroughReportContract.Presenter {
    private val model = BreakThroughReportModel()
    override fun getBreakThroughReport(objId: String, type: Int) {
        val map = mutableMapOf<String, Any>()
        // The objId parameter is sent under the key objectId.
        map["objectId"] = objId
        map["type"] = type
        RxJavaHelper.getInstance().toSubscribe(model.getBreakThroughReport(map),object :
            DataCallback<BreakThroughReportBean>(view.getViewContext()){
            override fun onSuccess(response: BreakThroughReportBean?) {
                if (response != null && response.apiCode == 0) {
                    // The full bean is passed rather than its data, and only a reply with apiCode
                    // 0 gets here.
                    view.onBreakThroughReport(response)
                }
            }

        })
    }
}
