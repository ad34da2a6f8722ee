/*
 * Requests the detail of a single work by its id. The response's data goes to the view only when
 * apiCode is 0 and the data is present; otherwise the view gets nothing.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.MyWorksDetailBean
import com.dalralin.student.contract.IMyWorkDetailContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.MyWorkDetailModel

class MyWorkDetailPresenter(view: IMyWorkDetailContract.View) :BasePresenter<IMyWorkDetailContract.View>(view),
    IMyWorkDetailContract.Presenter {
    
    private val model: MyWorkDetailModel = MyWorkDetailModel()

    override fun getMyWorkDetail(workId: Long) {
        val map: MutableMap<String, Any> = LinkedHashMap()
        map.put("workId", workId)
        // This callback is built with the view's context, while some callbacks in these presenters
        // use the no-argument form.
        RxJavaHelper.getInstance().toSubscribe(model.getMyWorkDetail(map), object : DataCallback<MyWorksDetailBean>(view.viewContext) {
            override fun onSuccess(response: MyWorksDetailBean?) {
                response?.let {
                    if(it.apiCode == 0){
                        it.data?.let { data->
                            view.getMyWorkDetail(data)
                        }
                    }
                }
            }
        })
    }
}
