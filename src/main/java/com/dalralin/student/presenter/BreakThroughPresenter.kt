/*
 * Loads one page of break-through items for a class and passes its data to the view. Failures are
 * reported through view.onError. The request map holds page, size and classId, and the
 * DataCallback gets no view context.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.BreakThroughBean
import com.dalralin.student.contract.IBreakThroughContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.BreakThroughModel

class BreakThroughPresenter(view:IBreakThroughContract.View) :
        BasePresenter<IBreakThroughContract.View>(view),
        IBreakThroughContract.Presenter{
    private val model = BreakThroughModel()
    override fun getBreakThroughList(page: Int, size: Int, classId: Long) {
        val map = hashMapOf<String,Any>()
        map["page"] = page
        map["size"] = size
        map["classId"] = classId
        RxJavaHelper.getInstance().toSubscribe(model.getBreakThroughList(map),object : DataCallback<BreakThroughBean>(){
            override fun onSuccess(response: BreakThroughBean?) {
                // There is no apiCode check, so any non-null reply with non-null data reaches the
                // view.
                response?.let { response.data?.let { data -> view.onBreakThroughList(data) } }
            }

            override fun onErrors(e: String?) {
                // The base handling runs first. A non-null message then goes to the view, while a
                // null one is dropped.
                super.onErrors(e)
                e?.let { view.onError(it) }
            }
        })
    }
}
