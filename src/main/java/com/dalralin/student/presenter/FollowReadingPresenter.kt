/*
 * Loads one page of follow-reading items for a class and reports either the data or the error to
 * the view. A nonzero apiCode or null data causes no view call.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.FollowReadingBean
import com.dalralin.student.contract.IFollowReadingContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.FollowReadingModel

class FollowReadingPresenter(view: IFollowReadingContract.View) : BasePresenter<IFollowReadingContract.View>(view), IFollowReadingContract.Presenter {

    private val model = FollowReadingModel()

    override fun getFollowReadingList(classId: Long, page: Int, size: Int) {
        val map = hashMapOf<String, Any>()
        map["classId"] = classId
        map["page"] = page
        map["size"] = size
        RxJavaHelper.getInstance().toSubscribe(model.getFollowReadingList(map), object : DataCallback<FollowReadingBean>() {
            override fun onSuccess(response: FollowReadingBean?) {
                if (response != null && response.apiCode == 0) {
                    view.onFollowReadingList(response.data ?: return)
                }
            }

            // Runs the base error handling before forwarding. Here the message is typed non-null
            // and passed straight to the view.
            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }

        })
    }

}
