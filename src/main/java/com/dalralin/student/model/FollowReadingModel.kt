/*
 * Forwards the caller's parameter map to the API helper's follow-reading list request and returns
 * the resulting Observable untouched.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.FollowReadingBean
import com.dalralin.student.contract.IFollowReadingContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class FollowReadingModel:IFollowReadingContract.Model {
    override fun getFollowReadingList(map: Map<String, Any>): Observable<FollowReadingBean> {
        return RetrofitHelper.getInstance().apiHelper.getFollowReadingList(map)
    }
}
