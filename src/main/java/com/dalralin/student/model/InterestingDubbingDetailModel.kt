/*
 * Wraps the dubbing-detail requests: the detail itself, the latest study progress, like, unlike
 * and a share count. Each forwards the caller's map to the API helper and returns its Observable
 * unmodified. The model keeps no state, so it does not track whether an item is already liked.
 * Callers choose whether to send like or unlike.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.bean.InterestingDubbingDetailBean
import com.dalralin.student.bean.StudyProgressBean
import com.dalralin.student.contract.IInterestingDubbingDetailContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

class InterestingDubbingDetailModel:IInterestingDubbingDetailContract.Model {
    override fun getInterestingDubbingDetail(map: Map<String, Any>): Observable<InterestingDubbingDetailBean> {
        return RetrofitHelper.getInstance().apiHelper.getInterestingDubbingDetail(map)
    }

    /**
     * Reads progress through the helper's generic getStudyProgress request, which returns
     * StudyProgressBean rather than a dubbing-specific type.
     */
    override fun getStudyLastProgress(map: Map<String, Any>): Observable<StudyProgressBean> {
        return RetrofitHelper.getInstance().apiHelper.getStudyProgress(map)
    }

    override fun getLike(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.getInterestingDubbingLike(map)
    }

    override fun getUnLike(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.getInterestingDubbingUnLike(map)
    }

    override fun getShareCount(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.getShareCount(map)
    }
}
