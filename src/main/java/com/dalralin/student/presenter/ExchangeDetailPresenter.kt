/*
 * Fetches the details of one exchange order by its id and hands them to the view. A request map is
 * built and the model's request is subscribed through RxJavaHelper with a DataCallback. The view's
 * onExchangeDetail is called only when the response is non-null, apiCode is 0 and data is present.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.ExchangeDetailBean
import com.dalralin.student.contract.IExchangeDetailContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.ExchangeDetailModel

class ExchangeDetailPresenter(view: IExchangeDetailContract.View) : BasePresenter<IExchangeDetailContract.View>(view), IExchangeDetailContract.Presenter {

    private val model: ExchangeDetailModel = ExchangeDetailModel()

    override fun getExchangeDetail(orderId: Long, flag: Boolean) {
        val map = LinkedHashMap<String, Any>()
        map["orderId"] = orderId
        // When flag is true, the callback is built with the view's context; otherwise the
        // no-argument DataCallback constructor is used. Success is handled the same way in both
        // branches.
        if (flag) {
            RxJavaHelper.getInstance().toSubscribe(model.getExchangeDetail(map), object : DataCallback<ExchangeDetailBean>(view.viewContext) {
                override fun onSuccess(response: ExchangeDetailBean?) {
                    if (response != null && response.apiCode == 0) {
                        // If data is null, `?: return` leaves onSuccess and the view receives no
                        // call at all.
                        view.onExchangeDetail(response.data ?: return)
                    }
                }
            })
        } else {
            RxJavaHelper.getInstance().toSubscribe(model.getExchangeDetail(map), object : DataCallback<ExchangeDetailBean>() {
                override fun onSuccess(response: ExchangeDetailBean?) {
                    if (response != null && response.apiCode == 0) {
                        view.onExchangeDetail(response.data ?: return)
                    }
                }
            })
        }
    }
}
