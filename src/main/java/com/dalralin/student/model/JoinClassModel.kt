/*
 * Sends the caller's join-class map to the shared api helper and returns its Observable of
 * BaseBean, with no threading, mapping or error handling added.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.contract.IJoinClassContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

class JoinClassModel: IJoinClassContract.Model {
    override fun getJoinClass(map: Map<String, Any>): Observable<BaseBean> {
        return  RetrofitHelper.getInstance().apiHelper.getJoinClass(map)
    }
}
