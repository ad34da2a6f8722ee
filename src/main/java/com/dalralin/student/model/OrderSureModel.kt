/*
 * Supports order confirmation with two requests to the shared API helper: one for the user's
 * flower count and one for a goods exchange.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.FlowersCountBean
import com.dalralin.student.bean.GoodsExchangeBean
import com.dalralin.student.contract.IOrderSureContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

/**
 * Desc  : 订单确认
 */
class OrderSureModel : IOrderSureContract.Model {
    /**
     * Reads the helper's no-argument getter, so this call takes no request map.
     */
    override fun getFlowerCount(): Observable<FlowersCountBean> {
        return RetrofitHelper.getInstance().apiHelper.myFlowerCount
    }

    override fun getGoodsExchange(map: Map<String, Any>): Observable<GoodsExchangeBean> {
        return RetrofitHelper.getInstance().apiHelper.getGoodsExchange(map)
    }
}
