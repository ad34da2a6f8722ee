/*
 * Fetches the flower-exchange mall's goods list by forwarding the map unchanged to the shared API
 * helper. The returned Observable is left unsubscribed for the caller.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.MallGoodsBean
import com.dalralin.student.contract.ISmallFlowerMallContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

/**
 * Desc  : 兑换商城
 */
class SmallFlowerMallModel : ISmallFlowerMallContract.Model {
    override fun getFlowerMallList(map: Map<String, Any>): Observable<MallGoodsBean> {
        return RetrofitHelper.getInstance().apiHelper.getFlowerMallList(map)
    }
}
