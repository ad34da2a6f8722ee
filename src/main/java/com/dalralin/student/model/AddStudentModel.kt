/*
 * Model for adding a student: it loads the grade list with no parameters, adds a student from the
 * caller's map, and uploads pictures as multipart parts. Each method fetches the helper anew and
 * returns its Observable unsubscribed.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.bean.GradeBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.contract.IAddStudentContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

import okhttp3.MultipartBody

class AddStudentModel : IAddStudentContract.Model {
    override fun getGradeList(): Observable<GradeBean> {
        return RetrofitHelper.getInstance().apiHelper.gradeList
    }

    override fun addStudent(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.addStudent(map)
    }

    /**
     * Passes a full absolute address rather than a relative endpoint, so this string must be
     * edited here if uploads go elsewhere.
     */
    override fun upload(parts: MutableList<MultipartBody.Part>): Observable<PicturesBean> {
        return RetrofitHelper.getInstance().apiHelper.postFiles("https://api.learning-app.example/api/file/attachment/uploadBatch",parts)
    }
}
