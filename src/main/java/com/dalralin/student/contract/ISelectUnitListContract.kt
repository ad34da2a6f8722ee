/*
 * Declares the roles for three kinds of unit list, namely sharpen-ear, break-through and
 * follow-reading, plus the last study progress. Each kind has its own Model call and View
 * callback. All three lists decode into UnitSharpenEarBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.StudyProgressBean
import com.dalralin.student.bean.UnitSharpenEarBean

import io.reactivex.Observable

/**
 *  通关课课程列表
 *
 */
interface ISelectUnitListContract {

    /**
     * Three unit lists share UnitSharpenEarBean.DataBean.
     */
    interface View : BaseView {
        fun onSharpenEarUnitList(bean: List<UnitSharpenEarBean.DataBean>)
        fun onBreakThroughUnitList(bean: List<UnitSharpenEarBean.DataBean>)
        fun onFollowReadingUnitList(bean: List<UnitSharpenEarBean.DataBean>)
        fun onStudyLastProgress(result: StudyProgressBean.DataBean)
    }

    interface Model {
        fun getSharpenEarUnitList(map: Map<String, Any>): Observable<UnitSharpenEarBean>
        fun getBreakThroughUnitList(map: Map<String, Any>): Observable<UnitSharpenEarBean>
        fun getFollowReadingUnitList(map: Map<String, Any>): Observable<UnitSharpenEarBean>
        fun getStudyLastProgress(map: Map<String, Any>): Observable<StudyProgressBean>
    }

    interface Presenter {
        /**
         * The sharpen-ear and break-through lists need only their own id, while the follow-reading
         * list also needs a class id.
         */
        fun getSharpenEarUnitList(sharpenId: Long)
        fun getBreakThroughUnitList(breakId: Long)
        fun getFollowReadingUnitList(classId: Long, readId: Long)
        /**
         * Here type is a String, as in the other progress lookups.
         */
        fun getStudyLastProgress(contentId: Long, dubbingType: Int, objectId: Long, type: String)
    }
}
