/*
 * Loads the academic report list with no parameters and passes its data to the view. The model's
 * request goes to RxJavaHelper's toSubscribe with a DataCallback built from the view's context.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.MyStudyReportBean
import com.dalralin.student.contract.IAcademicReportContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.AcademicReportModel

/**
 * @ClassName AcademicReportPresenter
 * @Description 学习报告
 */
class AcademicReportPresenter(view:IAcademicReportContract.View):
        BasePresenter<IAcademicReportContract.View>(view),
        IAcademicReportContract.Presenter{
    private val model = AcademicReportModel()
    override fun getAcademicReport() {
        RxJavaHelper.getInstance().toSubscribe(model.getAcademicReportList(),object : DataCallback<MyStudyReportBean>(view.getViewContext()){
            override fun onSuccess(response: MyStudyReportBean?) {
                // A null reply, a nonzero apiCode or null data ends here without any view call.
                if (response != null && response.apiCode == 0) {
                    response.data?.let { view.onAcademicReport(it) }
                }
            }
        })
    }
}
