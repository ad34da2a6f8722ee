/*
 * Declares the roles for a class's paged message list and for marking either one message or all of
 * a class's messages as read.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.MessageListBean

import io.reactivex.Observable

/**
 *  消息列表
 *
 */
interface IMessageListContract {
    interface View : BaseView {
        /**
         * Despite its get prefix, this is the View callback that receives a loaded page's
         * DataBean.
         */
        fun getMessageList(result: MessageListBean.DataBean)
        /**
         * The read and read-all callbacks carry no payload, because their Model calls return only
         * a BaseBean.
         */
        fun onMsgRead()
        fun onMsgReadAll()
    }

    interface Model {
        fun getMessageList(map: Map<String, Any>): Observable<MessageListBean>
        fun getMsgRead(map: Map<String, Any>): Observable<BaseBean>
        fun getMsgReadAll(map: Map<String, Any>): Observable<BaseBean>
    }

    interface Presenter {
        fun getMessageList(classId: Long, page: Int, size: Int)
        fun getMsgRead(messageId: Long)
        fun getMsgReadAll(classId: Long)
    }
}
