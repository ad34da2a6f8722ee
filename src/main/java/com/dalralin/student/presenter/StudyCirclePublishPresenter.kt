/*
 * Publishes study-circle posts of two kinds through StudyCirclePublishModel. Both methods send the
 * same three entries, type, objectId and content, and differ only in the model call and in the
 * view callback fired on apiCode 0. Failures reach no view method, because neither callback
 * overrides onErrors.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.contract.IStudyCirclePublishContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.StudyCirclePublishModel

/**
 * 学习圈 - 发布
 */
class StudyCirclePublishPresenter(view: IStudyCirclePublishContract.View) : BasePresenter<IStudyCirclePublishContract.View>(view),
        IStudyCirclePublishContract.Presenter {
    /**
     * Public, unlike the private models in several sibling presenters, so code holding the
     * presenter can reach it directly.
     */
    val model = StudyCirclePublishModel()

    override fun getPublishDubbingCircle(type: Int, objectId: Long, content: String) {
        val map = HashMap<String, Any>()
        map["type"] = type
        map["objectId"] = objectId
        map["content"] = content
        RxJavaHelper.getInstance()
                .toSubscribe(model.getPublishDubbingCircle(map), object : DataCallback<BaseBean>(){
                    override fun onSuccess(response: BaseBean?) {
                        if (response?.apiCode == 0){
                            view.onPublishDubbingCircle()
                        }
                    }
                })
    }

    override fun getPublishReadCircle(type: Int, objectId: Long, content: String) {
        val map = HashMap<String, Any>()
        // The insertion order differs from getPublishDubbingCircle, but a HashMap gives no
        // iteration order anyway, so the model receives the same three keys.
        map["content"] = content
        map["objectId"] = objectId
        map["type"] = type
        RxJavaHelper.getInstance()
                .toSubscribe(model.onPublishReadCircle(map), object : DataCallback<BaseBean>(){
                    override fun onSuccess(response: BaseBean?) {
                        if (response?.apiCode == 0){
                            view.onPublishReadCircle()
                        }
                    }
                })
    }
}
