/*
 * Fetches one message by its id through MessageDetailModel and passes the response's data to
 * view.onMessageDetail. This happens only when the response is non-null, apiCode is 0 and data is
 * non-null; any other outcome produces no view call from this class.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.MessageDetailBean
import com.dalralin.student.contract.IMessageDetailContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.MessageDetailModel

class MessageDetailPresenter : BasePresenter<IMessageDetailContract.View>, IMessageDetailContract.Presenter {

    private val model: MessageDetailModel

    constructor(view: IMessageDetailContract.View) : super(view = view) {
        model = MessageDetailModel()
    }

    override fun getMessageDetail(messageId: Long) {
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["messageId"] = messageId
        // The callback receives view.viewContext, and because onErrors is not overridden, failures
        // are left to DataCallback's own handling.
        RxJavaHelper.getInstance().toSubscribe(model.getMessageDetail(map), object : DataCallback<MessageDetailBean>(view.viewContext) {
            override fun onSuccess(response: MessageDetailBean?) {
                if (response != null && response.apiCode == 0) {
                    response.data?.let {
                        view.onMessageDetail(it)
                    }
                }
            }
        })
    }

}
