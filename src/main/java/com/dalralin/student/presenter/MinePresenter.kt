/*
 * Loads the current user's profile through MineModel and hands its data to view.onMyInfo when the
 * response is non-null with apiCode 0 and non-null data. Failures also reach the view: onErrors
 * runs the base handling first, then forwards a non-null message to view.onError and drops a null
 * one.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.MyInfoBean
import com.dalralin.student.contract.IMineContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.MineModel

class MinePresenter : BasePresenter<IMineContract.View>, IMineContract.Presenter {

    private val model: MineModel

    constructor(view: IMineContract.View) : super(view = view) {
        this.model = MineModel()
    }

    override fun getMyInfo() {
        RxJavaHelper.getInstance().toSubscribe(model.getMyInfo(),
                object : DataCallback<MyInfoBean>() {
                    override fun onSuccess(response: MyInfoBean?) {
                        if (response != null && response.apiCode == 0) {
                            response.data?.let {
                                view.onMyInfo(it)
                            }
                        }
                    }

                    override fun onErrors(e: String?) {
                        super.onErrors(e)
                        e?.let { view.onError(e) }
                    }
                })
    }

}
