/*
 * Fetches the point rules and a class's sign-in list through SignInModel, subscribing each request
 * through RxJavaHelper. The view's getPointRule and getSignList are called only when the response
 * is non-null, apiCode is 0 and data is non-null.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.PointRulesBean
import com.dalralin.student.bean.SignInBean
import com.dalralin.student.contract.ISignInContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.SignInModel

/**
 * Description: signInPresenter
 */
class SignInPresenter(view: ISignInContract.View): BasePresenter<ISignInContract.View>(view), ISignInContract.Presenter {

    val model: SignInModel = SignInModel()


    override fun getPointRule() {
        RxJavaHelper.getInstance().toSubscribe(model.getPointRule(), object : DataCallback<PointRulesBean>(){
            override fun onSuccess(response: PointRulesBean?) {
                if (response != null && response.apiCode == 0){
                    // toMutableList gives the view a new mutable list, so changes the view makes
                    // to it leave response.data untouched.
                    response.data?.let { view.getPointRule(it.toMutableList()) }
                }
            }
        })
    }

    override fun getSignList(classId: Long) {
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["classId"] = classId

        // Of the two requests, only the sign-list callback receives the view context.
        RxJavaHelper.getInstance().toSubscribe(model.getSignList(map), object : DataCallback<SignInBean>(view.getViewContext()){
            override fun onSuccess(response: SignInBean?) {
                if (response != null && response.apiCode == 0){
                    response.data?.let { view.getSignList(it) }
                }
            }
        })
    }

}
