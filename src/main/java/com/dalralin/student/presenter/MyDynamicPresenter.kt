/*
 * Requests one page of the user's posts through MyDynamicModel and passes the response's data to
 * view.onMyDynamicList whenever the response and its data are non-null, with no apiCode check.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.MyDynamicInnerBean
import com.dalralin.student.contract.IMyDynamicContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.MyDynamicModel

class MyDynamicPresenter : BasePresenter<IMyDynamicContract.View>, IMyDynamicContract.Presenter {

    private val model = MyDynamicModel()

    constructor(view: IMyDynamicContract.View) : super(view = view)

    override fun getMyDynamicList(page: Int, size: Int, classId: Long) {
        val map: MutableMap<String, Any> = HashMap()
        map["page"] = page
        map["size"] = size
        RxJavaHelper.getInstance().toSubscribe(model.getMyDynamicList(map), object : DataCallback<MyDynamicInnerBean>() {
            override fun onSuccess(response: MyDynamicInnerBean?) {
                response?.let {

                    // The inner it shadows the outer one, so inside this block it refers to the
                    // data object rather than to the response.
                    it.data?.let {
                        view.onMyDynamicList(it)
                    }

                }
            }
        })
    }
}
