/*
 * Declares the roles for confirming an exchange order: reading the flower count and exchanging one
 * good by id.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.FlowersCountBean
import com.dalralin.student.bean.GoodsExchangeBean

import io.reactivex.Observable

/**
 *  OrderSureActivity
 *
 */
interface IOrderSureContract {

    interface View : BaseView {
        /**
         * Both View callbacks receive whole beans, not inner DataBeans.
         */
        fun onGoodsExchange(result:GoodsExchangeBean)
        fun onFlowerCount(result:FlowersCountBean)
    }

    interface Model {
        fun getFlowerCount(): Observable<FlowersCountBean>
        fun getGoodsExchange(map: Map<String, Any>): Observable<GoodsExchangeBean>
    }

    interface Presenter {
        fun getGoodsExchange(goodId:Long)
        /**
         * This Presenter method takes no arguments and pairs with Model.getFlowerCount, which also
         * takes none.
         */
        fun onFlowerCount()
    }
}
