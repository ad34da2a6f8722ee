/*
 * Passes the mobile login map straight to the shared api helper and returns its Observable of
 * LoginBean, with no validation or error handling here.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.LoginBean
import com.dalralin.student.contract.ILoginContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

class LoginModel: ILoginContract.Model {
    override fun loginMobile(map: Map<String, Any>): Observable<LoginBean> {
        return RetrofitHelper.getInstance().apiHelper.loginMobile(map)
    }
}
