/*
 * Fetches one mall item's detail by forwarding the request map to the shared API helper. It looks
 * up the helper singleton on every call, so this class holds no state.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.MallGoodsDetailBean
import com.dalralin.student.contract.ISmallFlowerMallDetailContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

/**
 * Desc  : 商品详情
 */
class SmallFlowerMallDetailModel : ISmallFlowerMallDetailContract.Model {
    override fun getGoodsDetail(map: Map<String, Any>): Observable<MallGoodsDetailBean> {
        return RetrofitHelper.getInstance().apiHelper.getGoodsDetail(map)
    }
}
