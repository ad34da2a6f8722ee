/*
 * Fetches the user's own info by reading the shared api helper's myInfo property, returning that
 * Observable of MyInfoBean unchanged.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.MyInfoBean
import com.dalralin.student.contract.IMineContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

class MineModel : IMineContract.Model {
    override fun getMyInfo(): Observable<MyInfoBean> {
        return RetrofitHelper.getInstance().apiHelper.myInfo
    }

}
