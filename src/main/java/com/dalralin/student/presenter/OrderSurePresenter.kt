/*
 * Exchanges a goods item for the student and reads the student's flower count, each request going
 * through OrderSureModel and RxJavaHelper. Both callbacks pass the whole response bean to the view
 * when apiCode is 0, and the view reads the fields it needs from it.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.FlowersCountBean
import com.dalralin.student.bean.GoodsExchangeBean
import com.dalralin.student.contract.IOrderSureContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.OrderSureModel

class OrderSurePresenter(view: IOrderSureContract.View) : BasePresenter<IOrderSureContract.View>(view),
    IOrderSureContract.Presenter {
    private val model: OrderSureModel = OrderSureModel()

    override fun getGoodsExchange(goodId: Long) {
        val map: MutableMap<String, Any> = LinkedHashMap()
        // The parameter goodId is sent under the key goodsId.
        map.put("goodsId", goodId)
        
        RxJavaHelper.getInstance().toSubscribe(model.getGoodsExchange(map), object : DataCallback<GoodsExchangeBean>(view.viewContext) {
            override fun onSuccess(response: GoodsExchangeBean?) {
                response?.let {
                    if(it.apiCode == 0){
                        view.onGoodsExchange(it)
                    }
                }
            }
        })
    }

    override fun onFlowerCount() {
        // Only the exchange callback receives the view's context; this flower-count callback is
        // built without it.
        RxJavaHelper.getInstance().toSubscribe(model.getFlowerCount(), object : DataCallback<FlowersCountBean>() {
            override fun onSuccess(response: FlowersCountBean?) {
                response?.let {
                    if(it.apiCode == 0){
                        view.onFlowerCount(it)
                    }
                }
            }
        })
    }
}
