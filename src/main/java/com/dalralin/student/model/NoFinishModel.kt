/*
 * Fetches homework by forwarding the map unchanged to the shared API helper. The class keeps no
 * fields, so one instance can be shared.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.MyHomeWorkBean
import com.dalralin.student.contract.INoFinishContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class NoFinishModel:INoFinishContract.Model{
    override fun getMyHomeWork(map: Map<String, Any>): Observable<MyHomeWorkBean> {
        return RetrofitHelper.getInstance().apiHelper.getMyHomeWork(map)
    }
}
