/*
 * Defines publishing a read circle or a dubbing circle: the Presenter takes a type, the published
 * object's id and text, the Model sends them as a map for a BaseBean, and the View only hears that
 * publishing finished.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView

import io.reactivex.Observable

/**
 * 学习圈发布 阅读圈和配音圈
 */
interface IStudyCirclePublishContract {
    interface View : BaseView {
        fun onPublishReadCircle()
        fun onPublishDubbingCircle()
    }

    interface Presenter {
        fun getPublishReadCircle(type: Int, objectId: Long, content: String)

        fun getPublishDubbingCircle(type: Int, objectId: Long, content: String)
    }

    interface Model {
        fun onPublishReadCircle(map: Map<String, Any>): Observable<BaseBean>

        fun getPublishDubbingCircle(map: Map<String, Any>): Observable<BaseBean>
    }
}
