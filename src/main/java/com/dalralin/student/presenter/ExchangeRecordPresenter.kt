/*
 * Requests one page of exchange records and reports either the data or the error message to the
 * view. page and size are passed through unchecked, and data is forwarded only when apiCode is 0
 * and it is non-null.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.ExchangeRecordBean
import com.dalralin.student.contract.IExchangeRecordContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.ExchangeRecordModel

class ExchangeRecordPresenter(view: IExchangeRecordContract.View) : BasePresenter<IExchangeRecordContract.View>(view), IExchangeRecordContract.Presenter {

    private val model = ExchangeRecordModel()

    override fun getExchangeRecord(page: Int, size: Int) {
        val map = LinkedHashMap<String, Any>()
        map["page"] = page
        map["size"] = size
        RxJavaHelper.getInstance().toSubscribe(model.getExchangeRecord(map), object : DataCallback<ExchangeRecordBean>() {
            override fun onSuccess(response: ExchangeRecordBean?) {
                if (response != null && response.apiCode == 0) {
                    view.onExchangeRecord(response.data ?: return)
                }
            }

            // The base error handling runs first, then the message goes to the view. A null
            // message produces no view call.
            override fun onErrors(e: String?) {
                super.onErrors(e)
                if (e != null) {
                    view.onError(e)
                }
            }
        })
    }


}
