/*
 * Supplies sign-in with the point rules and the sign-in list from the shared API helper.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.PointRulesBean
import com.dalralin.student.bean.SignInBean
import com.dalralin.student.contract.ISignInContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

/**
 *
 * @Desc    : 签到
 */
class SignInModel : ISignInContract.Model {
    /**
     * Reads the helper's pointRule getter, so unlike getSignList it sends no request map.
     */
    override fun getPointRule(): Observable<PointRulesBean> {
        return RetrofitHelper.getInstance().apiHelper.pointRule
    }

    override fun getSignList(map: Map<String, Any>): Observable<SignInBean> {
        return RetrofitHelper.getInstance().apiHelper.getSignList(map)
    }

}
