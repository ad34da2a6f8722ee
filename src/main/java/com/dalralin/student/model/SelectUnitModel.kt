/*
 * Supplies unit selection with the last study progress and the unit list. Each request map is
 * forwarded unchanged to the shared API helper.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.StudyProgressBean
import com.dalralin.student.bean.UnitBean
import com.dalralin.student.contract.ISelectUnitContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

/**
 * Desc  : 选择单元列表
 */
class SelectUnitModel : ISelectUnitContract.Model {
    override fun getStudyLastProgress(map: Map<String, Any>): Observable<StudyProgressBean> {
        return RetrofitHelper.getInstance().apiHelper.getStudyProgress(map)
    }

    /**
     * Returns UnitBean, unlike the list calls in SelectUnitListModel.
     */
    override fun getUnitList(map: Map<String, Any>): Observable<UnitBean> {
        return RetrofitHelper.getInstance().apiHelper.getUnitList(map)
    }

}
