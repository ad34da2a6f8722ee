/*
 * Fetches the sharpen-ear list for a tab by passing the map unchanged to the shared API helper. It
 * returns the Observable without subscribing.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.SharpenEarBean
import com.dalralin.student.contract.ISharpenEarTabContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

/**
 * Desc  : 磨耳朵
 */
class SharpenEarModel : ISharpenEarTabContract.Model {
    override fun getSharpenEarList(map: Map<String, Any>): Observable<SharpenEarBean> {
        return RetrofitHelper.getInstance().apiHelper.getSharpenEarList(map)
    }

}
