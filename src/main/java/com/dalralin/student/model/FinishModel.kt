/*
 * Forwards the caller's parameter map to the API helper's homework request and returns its
 * Observable without subscribing to it or changing it.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.MyHomeWorkBean
import com.dalralin.student.contract.IFinishContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class FinishModel:IFinishContract.Model {
    override fun getMyHomeWork(map: Map<String, Any>): Observable<MyHomeWorkBean> {
        return RetrofitHelper.getInstance().apiHelper.getMyHomeWork(map)
    }
}
