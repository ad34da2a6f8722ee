/*
 * Forwards the work-detail map to the helper's getMyWorksDetail request and returns its Observable
 * of MyWorksDetailBean unchanged, adding no threading or error handling.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.MyWorksDetailBean
import com.dalralin.student.contract.IMyWorkDetailContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

class MyWorkDetailModel : IMyWorkDetailContract.Model{
    override fun getMyWorkDetail(map: Map<String, Any>): Observable<MyWorksDetailBean> {
        return RetrofitHelper.getInstance().apiHelper.getMyWorksDetail(map)
    }

}
