/*
 * Supplies the class list, the circle feed and likes, each as a one-line pass-through to the
 * same-named apiHelper method whose Observable is returned unchanged.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.bean.ClassBean
import com.dalralin.student.bean.StudyCircleBean
import com.dalralin.student.contract.IStudyCircleContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

/**
 * 学习圈
 */
class StudyCircleModel : IStudyCircleContract.Model {
    /**
     * Takes no map, so nothing from the caller shapes this request.
     */
    override fun classList(): Observable<ClassBean> {
        return RetrofitHelper.getInstance().apiHelper.classList()
    }

    override fun getStudyCircleList(map: Map<String, Any>): Observable<StudyCircleBean> {
        return RetrofitHelper.getInstance().apiHelper.getStudyCircleList(map)
    }

    override fun getLike(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.getLike(map)
    }
}
