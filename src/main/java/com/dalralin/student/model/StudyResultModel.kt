/*
 * Reports a share by forwarding the caller's map to apiHelper.getShareCount and returning its
 * BaseBean Observable unchanged; nothing is counted locally.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.contract.IStudyResultContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

/**
 * 分享
 */
class StudyResultModel:IStudyResultContract.Model {
    override fun getShareCount(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.getShareCount(map)
    }
}
