/*
 * Fetches one page of the student's small-flower records. When the response is non-null and its
 * apiCode is 0, the whole response bean goes to the view, not just its data.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.RedLittleSafflowerBean
import com.dalralin.student.contract.IMyRedLittleSafflowerContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.MyRedLittleSafflowerModel

class MyRedLittleSafflowerPresenter(view: IMyRedLittleSafflowerContract.View):BasePresenter<IMyRedLittleSafflowerContract.View>(view),
    IMyRedLittleSafflowerContract.Presenter {
    private val model : MyRedLittleSafflowerModel = MyRedLittleSafflowerModel()
    override fun getMySmallFlower(page: Int, size: Int) {
        // The page and size arguments go into the request map unchanged; for example, page 1 and
        // size 10 give {page=1, size=10}.
        val map: MutableMap<String, Any> = LinkedHashMap()
        map.put("page", page)
        map.put("size", size)
        
        RxJavaHelper.getInstance().toSubscribe(model.getMySmallFlower(map), object : DataCallback<RedLittleSafflowerBean>() {
            override fun onSuccess(response: RedLittleSafflowerBean?) {
                response?.let {
                    if(it.apiCode == 0){
                        view.onMySmallFlower(it)
                    }
                }
            }
        })
    }

}
