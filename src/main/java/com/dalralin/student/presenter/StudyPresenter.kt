/*
 * Loads the study home data and the class list through StudyModel and reports each to the view.
 * Error messages go to view.onError after DataCallback's own handling. getStudyData chooses
 * between two callbacks by flag, and the two differ only in whether DataCallback is built with the
 * view context. classList always uses the no-argument form.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.ClassBean
import com.dalralin.student.bean.StudyBean
import com.dalralin.student.contract.IStudyContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.StudyModel

class StudyPresenter(view: IStudyContract.View) : BasePresenter<IStudyContract.View>(view), IStudyContract.Presenter {

    val model = StudyModel()

    /**
     * loginType is optional: when it is null, the key is left out of the map rather than sent,
     * because the map holds non-null Any values only.
     */
    override fun getStudyData(classId: Long, flag: Boolean, loginType: Int?) {
        val map = HashMap<String, Any>()
        map["classId"] = classId
        loginType?.let {
            map["loginType"] = loginType
        }
        // With flag true the callback receives view.getViewContext(); the request map and the
        // result handling are the same in both branches.
        if (flag) {
            RxJavaHelper.getInstance()
                    .toSubscribe(model.getStudyData(map), object : DataCallback<StudyBean>(view.getViewContext()) {
                        override fun onSuccess(response: StudyBean?) {
                            if (response?.apiCode == 0) {
                                response.data?.let {
                                    view.onStudyData(it)
                                }
                            }
                        }

                        override fun onErrors(e: String) {
                            super.onErrors(e)
                            view.onError(e)
                        }
                    })
        }else{
            RxJavaHelper.getInstance()
                    .toSubscribe(model.getStudyData(map), object : DataCallback<StudyBean>() {
                        override fun onSuccess(response: StudyBean?) {
                            // Same apiCode 0 and non-null data check as in the flag branch.
                            if (response?.apiCode == 0) {
                                response.data?.let {
                                    view.onStudyData(it)
                                }
                            }
                        }

                        override fun onErrors(e: String) {
                            super.onErrors(e)
                            view.onError(e)
                        }
                    })
        }
    }

    /**
     * Repeats StudyCirclePresenter.classList against StudyModel, including the onErrors
     * forwarding.
     */
    override fun classList() {
        RxJavaHelper.getInstance()
                .toSubscribe(model.classList(), object : DataCallback<ClassBean>(){
                    override fun onSuccess(response: ClassBean?) {
                        if (response?.apiCode == 0){
                            response.data?.let {
                                view.classList(it)
                            }
                        }
                    }

                    override fun onErrors(e: String) {
                        // super runs first, then the message is passed to the view.
                        super.onErrors(e)
                        view.onError(e)
                    }
                })
    }
}
