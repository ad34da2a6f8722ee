/*
 * Reads the medal list and sends a medal-accept request through the shared api helper, returning
 * each Observable unchanged.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.bean.MyMedalBean
import com.dalralin.student.contract.IMedalContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

class MedalModel : IMedalContract.Model {
    /**
     * Takes no arguments and reads the helper's medalList property, fetching the helper instance
     * again on each call.
     */
    override fun getMedalList(): Observable<MyMedalBean> {
        return RetrofitHelper.getInstance().apiHelper.medalList
    }

    override fun getToAcceptMedal(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.getToAcceptMedal(map)
    }

}
