/*
 * Fetches dubbing categories and the dubbing list by handing each caller's map, unchanged, to the
 * same-named apiHelper method and returning that Observable directly.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.InterestingDubbingBean
import com.dalralin.student.bean.InterestingDubbingTypeBean
import com.dalralin.student.contract.IInterestingDubbingContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

/**
 * 趣配音界面
 */
class StudyCircleDubbingModel : IInterestingDubbingContract.Model {
    override fun getInterestingDubbingTypeList(map: Map<String, Any>): Observable<InterestingDubbingTypeBean> {
        return RetrofitHelper.getInstance().apiHelper.getInterestingDubbingTypeList(map)
    }

    /**
     * Any category filter must already be in the map, since this method adds no keys.
     */
    override fun getInterestingDubbingList(map: Map<String, Any>): Observable<InterestingDubbingBean> {
        return RetrofitHelper.getInstance().apiHelper.getInterestingDubbingList(map)
    }
}
