/*
 * Fetches a unit's word list by passing the caller's map unchanged to apiHelper.getUnitWordList
 * and returning that Observable as is, with no caching or state.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.UnitWordBean
import com.dalralin.student.contract.IUnitWordListContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

/**
 * 单元单词列表
 */
class UnitWordListModel : IUnitWordListContract.Model {
    override fun getUnitWordList(map: Map<String, Any>): Observable<UnitWordBean> {
        return RetrofitHelper.getInstance().apiHelper.getUnitWordList(map)
    }
}
