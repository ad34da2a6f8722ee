/*
 * Declares the roles for loading one mall good's detail by id. The View receives
 * MallGoodsDetailBean's DataBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.MallGoodsDetailBean

import io.reactivex.Observable

/**
 *  商城详情页
 *
 */
interface ISmallFlowerMallDetailContract {

    interface View : BaseView {
        fun onGoodsDetail(result: MallGoodsDetailBean.DataBean)
    }

    interface Model {
        fun getGoodsDetail(map: Map<String, Any>): Observable<MallGoodsDetailBean>
    }

    interface Presenter {
        fun getGoodsDetail(id: Long)
    }
}
