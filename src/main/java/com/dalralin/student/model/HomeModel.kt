/*
 * Gathers the home screen's requests for the class list, home data, message count and personal
 * info. Each is delegated to the API helper and returned as an Observable. Only homeData and
 * getMessageCount pass a caller map through.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.ClassBean
import com.dalralin.student.bean.HomeBean
import com.dalralin.student.bean.MessageBean
import com.dalralin.student.bean.MyInfoBean
import com.dalralin.student.contract.IHomeContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class HomeModel : IHomeContract.Model {
    override fun classList(): Observable<ClassBean> {
        return RetrofitHelper.getInstance().apiHelper.classList()
    }

    override fun homeData(map: Map<String, Any>): Observable<HomeBean> {
        return RetrofitHelper.getInstance().apiHelper.homeData(map)
    }

    override fun getMessageCount(map: Map<String, Any>): Observable<MessageBean> {
        return RetrofitHelper.getInstance().apiHelper.getMessageCount(map)
    }

    /**
     * myInfo is read as a property rather than called with arguments, so this request carries no
     * parameters from the caller.
     */
    override fun getMyInfo(): Observable<MyInfoBean> {
        return RetrofitHelper.getInstance().apiHelper.myInfo
    }
}
