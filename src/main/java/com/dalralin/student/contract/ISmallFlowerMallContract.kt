/*
 * Declares the roles for the paged flower mall goods list, filtered by an Int type. The View
 * receives MallGoodsBean's DataBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.MallGoodsBean

import io.reactivex.Observable

/**
 *  小红花商城列表
 *
 */
interface ISmallFlowerMallContract {

    interface View : BaseView {
        fun onFlowerMallList(result: MallGoodsBean.DataBean)
    }

    interface Model {
        fun getFlowerMallList(map: Map<String, Any>): Observable<MallGoodsBean>
    }

    interface Presenter {
        fun getFlowerMallList(page: Int, size: Int, type: Int)
    }
}
