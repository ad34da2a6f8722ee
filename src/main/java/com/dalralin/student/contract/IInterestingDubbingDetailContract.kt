/*
 * Declares the roles for the dubbing course detail screen. The screen loads the detail, likes and
 * unlikes, looks up the last study progress and counts shares. Each Model call takes a
 * string-keyed map and returns an RxJava Observable, so an implementing presenter must put its
 * typed ids into those maps.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.InterestingDubbingDetailBean
import com.dalralin.student.bean.StudyProgressBean

import io.reactivex.Observable

/**
 *  趣配音课程详情
 *
 */
interface IInterestingDubbingDetailContract {

    interface View : BaseView {
        fun onInterestingDubbingDetail(result: InterestingDubbingDetailBean.DataBean)
        /**
         * The like, unlike and share-count callbacks carry no payload, because their Model calls
         * return only a BaseBean.
         */
        fun onLike()
        fun onUnLike()
        fun onStudyLastProgress(result: StudyProgressBean.DataBean)
        fun onShareCount()
    }

    interface Model {
        fun getInterestingDubbingDetail(map: Map<String, Any>): Observable<InterestingDubbingDetailBean>
        fun getLike(map: Map<String, Any>): Observable<BaseBean>
        fun getUnLike(map: Map<String, Any>): Observable<BaseBean>
        fun getStudyLastProgress(map: Map<String, Any>): Observable<StudyProgressBean>
        fun getShareCount(map: Map<String, Any>): Observable<BaseBean>
    }

    interface Presenter {
        fun getInterestingDubbingDetail(classId: Long, id: Long, objectId: Long, type: Int)
        fun getLike(id: Long)
        fun getUnLike(id: Long)
        /**
         * Here type is a String, while getInterestingDubbingDetail and getShareCount take an Int
         * type.
         */
        fun getStudyLastProgress(contentId: Long, dubbingType: Int, objectId: Long, type: String)
        fun getShareCount(objectId: Long, type: Int)
    }
}
