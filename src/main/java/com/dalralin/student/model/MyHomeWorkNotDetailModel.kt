/*
 * Loads homework detail, a unit word list and homework progress through the shared api helper.
 * Each method forwards its map and returns the Observable unchanged.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.HomeWorkProgressBean
import com.dalralin.student.bean.MyHomeWorkDetailBean
import com.dalralin.student.bean.UnitWordBean
import com.dalralin.student.contract.IMyHomeWorkNotDetailContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

class MyHomeWorkNotDetailModel : IMyHomeWorkNotDetailContract.Model{
    /**
     * Returns the same MyHomeWorkDetailBean type as MyHomeWorkDetailModel, but it calls the
     * helper's getMyHomeWorkNotDetail request.
     */
    override fun getMyHomeWorkNotDetail(map: Map<String, Any>): Observable<MyHomeWorkDetailBean> {
        return RetrofitHelper.getInstance().apiHelper.getMyHomeWorkNotDetail(map)
    }

    override fun getUnitWordList(map: Map<String, Any>): Observable<UnitWordBean> {
        return RetrofitHelper.getInstance().apiHelper.getUnitWordList(map)

    }

    /**
     * The method name says LastProgress, but it delegates to the helper's getHomeWorkProgress.
     */
    override fun getHomeWorkLastProgress(map: Map<String, Any>): Observable<HomeWorkProgressBean> {
        return RetrofitHelper.getInstance().apiHelper.getHomeWorkProgress(map)

    }

}
