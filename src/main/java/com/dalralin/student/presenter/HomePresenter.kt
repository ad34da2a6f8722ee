/*
 * Loads home-screen data for a view through four independent requests: the user's info, the class
 * list, one class's home data and that class's message count. Each method puts any parameters into
 * a map, subscribes to the matching HomeModel call through RxJavaHelper, sends a result with
 * apiCode 0 to the view's callback, and passes error strings to view.onError. The methods share
 * only the model and the view and keep no state between calls, so they can be called in any order.
 * homeData and getMessageCount need a classId from the caller.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.ClassBean
import com.dalralin.student.bean.HomeBean
import com.dalralin.student.bean.MessageBean
import com.dalralin.student.bean.MyInfoBean
import com.dalralin.student.contract.IHomeContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.HomeModel

/**
 * 首页
 */
class HomePresenter(view: IHomeContract.View) : BasePresenter<IHomeContract.View?>(view), IHomeContract.Presenter {

    private val model: HomeModel?= HomeModel()

    override fun getMyInfo() {
        RxJavaHelper.getInstance()
            .toSubscribe(model!!.getMyInfo(),
                object : DataCallback<MyInfoBean>() {
                    override fun onSuccess(response: MyInfoBean?) {
                        if (response?.apiCode==0){
                            response.data?.let { view!!.onMyInfo(it) }

                        }
                    }

                    // Unlike the other handlers, this one takes a nullable message and forwards it
                    // only when it is non-null; the base handling in super runs first in either
                    // case.
                    override fun onErrors(e: String?) {
                        super.onErrors(e)
                        if (e != null) {
                            view!!.onError(e)
                        }
                    }
                })
    }

    override fun classList() {
        RxJavaHelper.getInstance()
            .toSubscribe(model!!.classList(),
                object : DataCallback<ClassBean>() {
                    override fun onSuccess(response: ClassBean?) {
                        if (response?.apiCode==0){
                            response.data?.let { view!!.classList(it) }

                        }
                    }

                    override fun onErrors(e: String) {
                        super.onErrors(e)
                        view!!.onError(e)

                    }

                })
    }

    override fun homeData(classId: Long) {
        var map: MutableMap<String, Any>? = HashMap()
        map!!["classId"] = classId
        RxJavaHelper.getInstance()
            .toSubscribe(model!!.homeData(map),
                object : DataCallback<HomeBean>() {
                    override fun onSuccess(response: HomeBean?) {
                        // A non-zero apiCode or null data reaches neither the success callback nor
                        // onError from this handler.
                        if (response?.apiCode==0){
                            response.data?.let { view!!.homeData(it) }
                        }
                    }

                    override fun onErrors(e: String) {
                        super.onErrors(e)
                        view!!.onError(e )
                    }

                })
    }

    override fun getMessageCount(classId: Long) {
        var map: MutableMap<String, Any>? = LinkedHashMap()
        map!!["classId"] = classId
        RxJavaHelper.getInstance()
            .toSubscribe(model!!.getMessageCount(map),
                object : DataCallback<MessageBean>() {
                    override fun onSuccess(response: MessageBean?) {
                        if (response?.apiCode==0){
                            // data is passed straight through without a null check, so the view
                            // can receive null when the response has no data, while the other
                            // success handlers skip the call.
                            view!!.getMessageCount(response.data)
                        }
                    }
                    override fun onErrors(e: String) {
                        super.onErrors(e)
                        view!!.onError(e )
                    }

                })
    }
}
