/*
 * Declares the roles for the unit selection screen: loading the units for a word id and the last
 * study progress.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.StudyProgressBean
import com.dalralin.student.bean.UnitBean

import io.reactivex.Observable

/**
 *  SelectUnitActivity页面
 *
 */
interface ISelectUnitContract {

    interface View : BaseView {
        fun onStudyLastProgress(result: StudyProgressBean.DataBean)
        /**
         * Units arrive as a MutableList of DataBean.
         */
        fun onUnitList(bean: MutableList<UnitBean.DataBean>)
    }

    interface Model {
        fun getStudyLastProgress(map: Map<String, Any>): Observable<StudyProgressBean>
        fun getUnitList(map: Map<String, Any>): Observable<UnitBean>
    }

    interface Presenter {
        /**
         * Takes the same parameters as the progress lookup in the dubbing detail contract, with
         * type as a String.
         */
        fun getStudyLastProgress(contentId: Long, dubbingType: Int, objectId: Long, type: String)
        fun getUnitList(wordId: Long)
    }
}
