/*
 * Hands the caller's message-detail map to the shared api helper and returns the resulting
 * Observable of MessageDetailBean, adding no threading, mapping or error handling.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.MessageDetailBean
import com.dalralin.student.contract.IMessageDetailContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

class MessageDetailModel : IMessageDetailContract.Model{
    override fun getMessageDetail(map: Map<String, Any>): Observable<MessageDetailBean> {
        return RetrofitHelper.getInstance().apiHelper.getMessageDetail(map)
    }
}
