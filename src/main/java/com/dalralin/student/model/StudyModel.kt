/*
 * Loads the class list and study data, each by returning the same-named apiHelper call's
 * Observable without change.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.ClassBean
import com.dalralin.student.bean.StudyBean
import com.dalralin.student.contract.IStudyContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

/**
 * 学习界面
 */
class StudyModel : IStudyContract.Model {
    override fun classList(): Observable<ClassBean> {
        return RetrofitHelper.getInstance().apiHelper.classList()
    }

    /**
     * The map goes through untouched, so every query key must come from the caller.
     */
    override fun getStudyData(map: Map<String, Any>): Observable<StudyBean> {
        return RetrofitHelper.getInstance().apiHelper.getStudyData(map)
    }
}
