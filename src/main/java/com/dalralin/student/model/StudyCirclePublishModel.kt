/*
 * Sends the dubbing and reading circle posts by passing the caller's map unchanged to apiHelper;
 * both return only a BaseBean status Observable, and nothing is validated or stored here.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.contract.IStudyCirclePublishContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

/**
 * 发布学习圈
 */
class StudyCirclePublishModel : IStudyCirclePublishContract.Model {
    override fun getPublishDubbingCircle(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.getPublishDubbingCircle(map)
    }

    override fun onPublishReadCircle(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.onPublishReadCircle(map)
    }
}
