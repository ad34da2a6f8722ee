/*
 * Declares the study-circle detail contract as three layers: the Presenter takes typed ids and
 * paging values, the Model takes the same data as a String-keyed map and returns an RxJava
 * Observable of the response bean, and the View gets either the unwrapped DataBean or a bare
 * callback when the reply carries nothing to show. Loading the detail and loading comments are
 * separate requests with separate callbacks.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.CommentBean
import com.dalralin.student.bean.StudyCircleDetailBean

import io.reactivex.Observable

/**
 * 学习圈详情
 */
interface IStudyCircleDetailContract {
    interface View : BaseView {
        fun onStudyCircleDetail(result: StudyCircleDetailBean.DataBean)

        fun onStudyCircleComment(result: CommentBean.DataBean)

        fun onAddComment()

        fun onDeleteComment()

        fun onLike()

        fun onUnLike()
    }

    interface Presenter {
        fun getStudyCircleDetail(id: Long)

        /**
         * page and size select one slice of the comments of the circle given by circleId.
         */
        fun getStudyCircleComment(page: Int, size: Int, circleId: Long)

        fun addComment(circleId: Long, commentedUserId: Long, content: String)

        fun getDeleteComment(id: Long)

        fun getLike(circleId: Long)

        fun getUnLike(circleId: Long)
    }

    interface Model {
        fun getStudyCircleDetail(map: Map<String, Any>): Observable<StudyCircleDetailBean>

        fun getStudyCircleComment(map: Map<String, Any>): Observable<CommentBean>

        fun addComment(map: Map<String, Any>): Observable<BaseBean>

        fun getDeleteComment(map: Map<String, Any>): Observable<BaseBean>

        fun getLike(map: Map<String, Any>): Observable<BaseBean>
    }
}
