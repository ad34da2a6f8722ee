/*
 * Requests one page of homework for a class. The response's data goes to the view when apiCode is
 * 0 and the data is non-null.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.MyHomeWorkBean
import com.dalralin.student.contract.INoFinishContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.NoFinishModel

class NoFinishPresenter(view: INoFinishContract.View) :BasePresenter<INoFinishContract.View>(view),INoFinishContract.Presenter{

    val model = NoFinishModel()

    override fun getMyHomeWork(classId: Long, page: Int, size: Int) {
        val map = HashMap<String, Any>()
        map.put("classId", classId)
        map.put("page", page)
        map.put("size", size)
        // The type entry is fixed at 0 on every call, so callers choose only class, page and size.
        // A plain HashMap is used, so key order in the map is not kept.
        map.put("type", 0)
        RxJavaHelper.getInstance().toSubscribe(model.getMyHomeWork(map), object : DataCallback<MyHomeWorkBean>() {
            override fun onSuccess(response: MyHomeWorkBean?) {
                response?.let {
                    if(it.apiCode == 0){
                        it.data?.let {
                            view.onMyHomeWork(it)
                        }
                    }
                }
            }
        })
    }
}
