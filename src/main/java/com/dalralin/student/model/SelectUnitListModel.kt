/*
 * Supplies a unit picker with the last study progress and three unit lists. Each is fetched by
 * forwarding the map unchanged to its own endpoint on the shared API helper.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.StudyProgressBean
import com.dalralin.student.bean.UnitSharpenEarBean
import com.dalralin.student.contract.ISelectUnitListContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

/**
 * Desc  : 选择单元列表
 */
class SelectUnitListModel : ISelectUnitListContract.Model {
    /**
     * Maps onto the helper's getStudyProgress, the same endpoint that SelectUnitModel uses for
     * this method.
     */
    override fun getStudyLastProgress(map: Map<String, Any>): Observable<StudyProgressBean> {
        return RetrofitHelper.getInstance().apiHelper.getStudyProgress(map)
    }

    override fun getSharpenEarUnitList(map: Map<String, Any>): Observable<UnitSharpenEarBean> {
        return RetrofitHelper.getInstance().apiHelper.getSharpenEarUnitList(map)
    }

    /**
     * Returns the same UnitSharpenEarBean type as the other two list calls, so callers can handle
     * all three lists alike.
     */
    override fun getFollowReadingUnitList(map: Map<String, Any>): Observable<UnitSharpenEarBean> {
        return RetrofitHelper.getInstance().apiHelper.getFollowReadingUnitList(map)
    }

    override fun getBreakThroughUnitList(map: Map<String, Any>): Observable<UnitSharpenEarBean> {
        return RetrofitHelper.getInstance().apiHelper.getBreakThroughUnitList(map)
    }

}
