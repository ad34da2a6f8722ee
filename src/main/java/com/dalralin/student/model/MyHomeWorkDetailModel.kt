/*
 * Forwards the homework-detail map to the shared api helper and returns its Observable of
 * MyHomeWorkDetailBean as it is. The model holds no state between calls.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.MyHomeWorkDetailBean
import com.dalralin.student.contract.IMyHomeWorkDetailContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

class MyHomeWorkDetailModel : IMyHomeWorkDetailContract.Model{
    override fun getMyHomeWorkDetail(map: Map<String, Any>): Observable<MyHomeWorkDetailBean> {
        return RetrofitHelper.getInstance().apiHelper.getMyHomeWorkDetail(map)
    }
}
