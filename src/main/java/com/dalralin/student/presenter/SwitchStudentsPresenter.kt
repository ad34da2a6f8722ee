/*
 * Lists the students available for switching and performs the switch, each through
 * SwitchStudentsModel and RxJavaHelper. getStudentList takes no arguments and feeds the list to
 * onStudentList. getSwitchStudent sends a registration id, a student id and an optional login
 * type, and hands the result data to onSwitchStudent.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.StudentListBean
import com.dalralin.student.bean.SwitchStudentBean
import com.dalralin.student.contract.ISwitchStudentsContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.SwitchStudentsModel

/**
 * Both calls hand the view context to DataCallback. Both reach the view only when apiCode is 0 and
 * data is present, except that a failed switch reaches view.onError.
 */
class SwitchStudentsPresenter(view: ISwitchStudentsContract.View) : BasePresenter<ISwitchStudentsContract.View>(view),
        ISwitchStudentsContract.Presenter {

    private val model = SwitchStudentsModel()

    override fun getStudentList() {
        RxJavaHelper.getInstance()
                .toSubscribe(model.getStudentList(), object : DataCallback<StudentListBean>(view.getViewContext()){
                    override fun onSuccess(response: StudentListBean?) {
                        if (response?.apiCode == 0){
                            response.data?.let {
                                view.onStudentList(it)
                            }
                        }
                    }
                })
    }

    override fun getSwitchStudent(registrationId: String, studentId: Long, loginType: Int?) {
        // LinkedHashMap keeps registrationId, studentId and loginType in that insertion order.
        val map = LinkedHashMap<String, Any>()
        map["registrationId"] = registrationId
        map["studentId"] = studentId
        // A null loginType leaves the key out, as in StudyPresenter.getStudyData.
        loginType?.let {
            map["loginType"] = loginType
        }
        RxJavaHelper.getInstance()
                .toSubscribe(model.switchStudent(map), object : DataCallback<SwitchStudentBean>(view.getViewContext()){
                    override fun onSuccess(response: SwitchStudentBean?) {
                        if (response?.apiCode == 0){
                            response.data?.let {
                                view.onSwitchStudent(it)
                            }
                        }
                    }

                    // This override takes String?, unlike the String overrides in the other
                    // presenters; a null message still goes through super but skips view.onError.
                    override fun onErrors(e: String?) {
                        super.onErrors(e)
                        e?.let { view.onError(it) }
                    }
                })
    }
}
