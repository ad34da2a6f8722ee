/*
 * Sends an invite code and join type to JoinClassModel and tells the view once the server accepts,
 * which means a non-null response with apiCode 0; no data from the response is used.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.contract.IJoinClassContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.JoinClassModel

class JoinClassPresenter : BasePresenter<IJoinClassContract.View>, IJoinClassContract.Presenter {

    private val model = JoinClassModel()

    constructor(view: IJoinClassContract.View) : super(view = view)

    override fun getJoinClass(inviteCode: String, joinType: Int) {
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["inviteCode"] = inviteCode
        map["joinType"] = joinType
        // The callback is built with view.viewContext, and onJoinClass carries no payload, so the
        // view only learns that the join succeeded.
        RxJavaHelper.getInstance().toSubscribe(model.getJoinClass(map), object : DataCallback<BaseBean>(view.viewContext) {
            override fun onSuccess(response: BaseBean?) {
                if (response != null && response.apiCode == 0) {
                    view.onJoinClass()
                }
            }
        })
    }

}
