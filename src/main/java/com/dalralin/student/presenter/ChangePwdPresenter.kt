/*
 * Submits a password change with the new and old passwords and tells the view when the reply is
 * non-null with apiCode 0. The request goes to RxJavaHelper's toSubscribe with a DataCallback
 * built from the view's context. No reply data reaches the view.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.contract.IChangePwdContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.ChangePwdModel

/**
 * @ClassName ChangePwdPresenter
 * @Description 修改密码
 */
class ChangePwdPresenter(view:IChangePwdContract.View):
        BasePresenter<IChangePwdContract.View>(view),
        IChangePwdContract.Presenter{
    private val model = ChangePwdModel()
    override fun getChangePwd(newPassword: String, oldPassword: String) {
        val map = hashMapOf<String,Any>()
        // Both passwords are sent as given, and nothing in this method checks them.
        map["newPassword"] = newPassword
        map["oldPassword"] = oldPassword
        RxJavaHelper.getInstance().toSubscribe(model.getChangePwd(map),object :DataCallback<BaseBean>(view.getViewContext()){
            override fun onSuccess(response: BaseBean?) {
                if (response != null && response.apiCode == 0) {
                    view.onChangePwd()
                }
            }
        })
    }
}
