/*
 * Declares the roles for loading one message by id. The Model returns a MessageDetailBean
 * Observable, and the View receives its DataBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.MessageDetailBean

import io.reactivex.Observable

/**
 *  消息详情
 *
 */
interface IMessageDetailContract {
    interface View : BaseView {
        fun onMessageDetail(result: MessageDetailBean.DataBean)
    }

    interface Model {
        fun getMessageDetail(map: Map<String, Any>): Observable<MessageDetailBean>
    }

    interface Presenter {
        fun getMessageDetail(messageId: Long)
    }
}
