/*
 * Backs the study-circle list screen: it loads the class list, pages the circle feed for one class
 * and toggles likes. Each method builds a parameter map, calls StudyCircleModel and subscribes via
 * RxJavaHelper. Only classList and getStudyCircleList override onErrors; they first run
 * DataCallback's handling and then pass the message to view.onError, while like and unlike
 * failures stay silent. The like pair uses the same type convention as the detail presenter, 0 for
 * like and 1 for unlike, against model.getLike.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.ClassBean
import com.dalralin.student.bean.StudyCircleBean
import com.dalralin.student.contract.IStudyCircleContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.StudyCircleModel

/**
 * 学习圈Presenter
 */
class StudyCirclePresenter(view: IStudyCircleContract.View) : BasePresenter<IStudyCircleContract.View>(view),
        IStudyCircleContract.Presenter {

    private val model = StudyCircleModel()

    /**
     * Takes no parameters; when apiCode is 0, the whole ClassBean data goes to view.classList.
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
                        // super runs before the view is told, so DataCallback's own error handling
                        // stays in place.
                        super.onErrors(e)
                        view.onError(e)
                    }
                })
    }

    override fun getLike(circleId: Long) {
        val map = HashMap<String, Any>()
        map["circleId"] = circleId
        // type 0 marks a like; getUnLike sends 1 to the same model call.
        map["type"] = 0
        RxJavaHelper.getInstance()
                .toSubscribe(model.getLike(map), object : DataCallback<BaseBean>(){
                    override fun onSuccess(response: BaseBean?) {
                        if (response?.apiCode == 0){
                            view.onLike()
                        }
                    }
                })
    }

    override fun getUnLike(circleId: Long) {
        val map = HashMap<String, Any>()
        map["circleId"] = circleId
        map["type"] = 1
        RxJavaHelper.getInstance()
                .toSubscribe(model.getLike(map), object : DataCallback<BaseBean>(){
                    override fun onSuccess(response: BaseBean?) {
                        if (response?.apiCode == 0){
                            view.onUnLike()
                        }
                    }
                })
    }

    /**
     * page and size are forwarded unchanged with no bounds check, so page 0 or a negative size
     * reaches the model as given.
     */
    override fun getStudyCircleList(page: Int, size: Int, classId: Long) {
        val map = HashMap<String, Any>()
        map["page"] = page
        map["size"] = size
        map["classId"] = classId
        RxJavaHelper.getInstance()
                .toSubscribe(model.getStudyCircleList(map), object : DataCallback<StudyCircleBean>(){
                    override fun onSuccess(response: StudyCircleBean?) {
                        // Unlike the other handlers here, this one does not test apiCode: any
                        // non-null data reaches onStudyCircleList whatever the code.
                        response?.data?.let {
                            view.onStudyCircleList(it)
                        }
                    }

                    override fun onErrors(e: String) {
                        super.onErrors(e)
                        view.onError(e)
                    }
                })
    }
}
