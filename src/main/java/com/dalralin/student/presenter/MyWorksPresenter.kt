/*
 * Lists the student's works by type and page, and deletes works, both through MyWorksModel and
 * RxJavaHelper. Listing passes on only the response's data, and only when apiCode is 0 and the
 * data is non-null. Deleting notifies the view on apiCode 0 with no payload.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.MyWorksBean
import com.dalralin.student.contract.IMyWorksContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.MyWorksModel

class MyWorksPresenter (view: IMyWorksContract.View): BasePresenter<IMyWorksContract.View>(view),IMyWorksContract.Presenter{
    private val model : MyWorksModel = MyWorksModel()

    override fun getMyHomeWorkList(type: Int, page: Int, size: Int) {
        val map: MutableMap<String, Any> = LinkedHashMap()
        map.put("type", type)
        map.put("page", page)
        map.put("size", size)

        RxJavaHelper.getInstance().toSubscribe(model.getMyHomeWorkList(map), object : DataCallback<MyWorksBean>() {
            override fun onSuccess(response: MyWorksBean?) {
                response?.let {
                    if(it.apiCode == 0){
                        response.data?.let {
                            view.onMyHomeWorkList(it)
                        }
                    }
                }
            }
        })
    }

    override fun getDelete(ids: String) {
        val map: MutableMap<String, Any> = LinkedHashMap()
        // The ids arrive as one string and are sent unchanged under the key worksIds; this method
        // does not split or check them.
        map.put("worksIds", ids)
        
        RxJavaHelper.getInstance().toSubscribe(model.getDeletes(map), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean?) {
                response?.let {
                    if(it.apiCode == 0){
                        view.onDelete()
                    }
                }
            }
        })
    }
    
    

}
