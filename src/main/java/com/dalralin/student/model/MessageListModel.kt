/*
 * Fetches a list of messages and marks one or all messages read. Each method forwards the caller's
 * map to the shared api helper and returns its Observable unchanged.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.bean.MessageListBean
import com.dalralin.student.contract.IMessageListContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

class MessageListModel : IMessageListContract.Model{
    override fun getMessageList(map: Map<String, Any>): Observable<MessageListBean> {
        return RetrofitHelper.getInstance().apiHelper.getMessageList(map)
    }

    override fun getMsgRead(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.getMsgRead(map)
    }

    /**
     * Like getMsgRead, it yields only a BaseBean and not an updated list.
     */
    override fun getMsgReadAll(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.getMsgReadAll(map)
    }
}
