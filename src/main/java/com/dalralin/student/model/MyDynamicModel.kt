/*
 * Passes the caller's map for the dynamic list straight to the shared api helper and returns its
 * Observable of MyDynamicInnerBean, with no paging or error logic here.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.MyDynamicInnerBean
import com.dalralin.student.contract.IMyDynamicContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

class MyDynamicModel : IMyDynamicContract.Model {
    override fun getMyDynamicList(map: Map<String, Any>): Observable<MyDynamicInnerBean> {
        return RetrofitHelper.getInstance().apiHelper.getMyDynamicList(map)
    }
}
