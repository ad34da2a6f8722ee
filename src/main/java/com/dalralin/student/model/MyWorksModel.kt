/*
 * Forwards the caller's request map unchanged to the shared API helper, either to list the user's
 * works or to delete works. Each call returns the helper's Observable without subscribing to it,
 * so the caller decides when the request runs.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.bean.MyWorksBean
import com.dalralin.student.contract.IMyWorksContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

/**
 *
 * @Desc    : 我的作品
 */
class MyWorksModel: IMyWorksContract.Model {
    override fun getMyHomeWorkList(map: Map<String, Any>): Observable<MyWorksBean> {
        return RetrofitHelper.getInstance().apiHelper.getMyWorksList(map)
    }

    /**
     * Deletion returns only the common BaseBean, with no typed payload.
     */
    override fun getDeletes(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.getMyWorksDelete(map)
    }

}
