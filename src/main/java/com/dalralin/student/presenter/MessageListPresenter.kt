/*
 * Serves a message list screen: it loads one page of messages for a class, marks a single message
 * as read, and marks every message of a class as read, each through MessageListModel. Each method
 * builds a request map, subscribes through RxJavaHelper, and calls back into the view only on a
 * non-null response with apiCode 0. The two read methods report success without data, so any
 * change to the displayed list is left to the view.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.MessageListBean
import com.dalralin.student.contract.IMessageListContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.MessageListModel

class MessageListPresenter : BasePresenter<IMessageListContract.View>, IMessageListContract.Presenter {

    /**
     * The model is assigned in the constructor, so it exists before any request method can run.
     */
    val model: MessageListModel

    constructor(view: IMessageListContract.View) : super(view = view) {
        this.model = MessageListModel()
    }

    /**
     * The values go into the map as given, so for example page 2 and size 20 are sent as those
     * numbers, with no offset computed here.
     */
    override fun getMessageList(classId:Long,page: Int, size: Int) {
        val map: MutableMap<String, Any> = HashMap()
        map["page"] = page
        map["size"] = size
        map["classId"] = classId

        RxJavaHelper.getInstance()
                .toSubscribe(model.getMessageList(map), object : DataCallback<MessageListBean>() {
                    override fun onSuccess(response: MessageListBean?) {
                        response?.let {
                            // A null apiCode stops processing before the comparison, so such a
                            // response leads to no view call.
                            response.apiCode?.let {
                                if (response.apiCode == 0) {
                                    response.data?.let {
                                        view.getMessageList(it)
                                    }
                                }
                            }
                        }
                    }

                })
    }

    /**
     * Marks one message as read, identified by messageId alone.
     */
    override fun getMsgRead(messageId: Long) {
        val map: MutableMap<String, Any> = HashMap()
        map["messageId"] = messageId
        RxJavaHelper.getInstance().toSubscribe(model.getMsgRead(map), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean?) {
                if (response != null && response.apiCode == 0) {
                    view.onMsgRead()
                }
            }
        })
    }

    /**
     * Sends only the class id, so the read-all request is scoped to that class.
     */
    override fun getMsgReadAll(classId: Long) {
        val map: MutableMap<String, Any> = HashMap()
        map["classId"] = classId
        RxJavaHelper.getInstance().toSubscribe(model.getMsgReadAll(map), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean?) {
                if (response != null && response.apiCode == 0) {
                    view.onMsgReadAll()
                }
            }
        })
    }

}
