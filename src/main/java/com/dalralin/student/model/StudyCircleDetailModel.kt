/*
 * Forwards the study circle detail calls to the API helper: each override passes the caller's map
 * unchanged to the same-named apiHelper method and returns its Observable as is. No state is held,
 * and no scheduler or error handling is added here, so whoever subscribes owns both.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.bean.CommentBean
import com.dalralin.student.bean.StudyCircleDetailBean
import com.dalralin.student.contract.IStudyCircleDetailContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

/**
 * 学习圈详情Model
 */
class StudyCircleDetailModel : IStudyCircleDetailContract.Model {
    override fun getStudyCircleDetail(map: Map<String, Any>): Observable<StudyCircleDetailBean> {
        return RetrofitHelper.getInstance().apiHelper.getStudyCircleDetail(map)
    }

    override fun getStudyCircleComment(map: Map<String, Any>): Observable<CommentBean> {
        return RetrofitHelper.getInstance().apiHelper.getStudyCircleComment(map)
    }

    /**
     * Delete, add and like all return a bare BaseBean, so callers get a status result rather than
     * data.
     */
    override fun getDeleteComment(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.getDeleteComment(map)
    }

    override fun addComment(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.addComment(map)
    }

    override fun getLike(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.getLike(map)
    }
}
