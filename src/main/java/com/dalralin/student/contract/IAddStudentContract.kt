/*
 * Groups View, Model and Presenter interfaces for three steps: loading a grade list, uploading
 * files as multipart parts, and adding a student. Each Presenter method has a matching Model call
 * returning an Observable and a matching View callback; only the add step passes its fields
 * through a string-keyed map.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.GradeBean
import com.dalralin.student.bean.PicturesBean
import io.reactivex.Observable
import okhttp3.MultipartBody

interface IAddStudentContract {
    interface View : BaseView {

        fun onGradeList(result: List<GradeBean.DataBean>)
        fun onAddStudent()

        fun postFiles(result: PicturesBean)
    }

    interface Model {
        fun getGradeList(): Observable<GradeBean>

        fun addStudent(map: Map<String, Any>): Observable<BaseBean>

        fun upload(parts: MutableList<MultipartBody.Part>): Observable<PicturesBean>
    }

    interface Presenter {
        fun getGradeList()

        /**
         * Takes parts that are already built, so reading files and making parts happen before this
         * call; the matching View callback receives the whole PicturesBean.
         */
        fun postFiles(requestImgPart: MutableList<MultipartBody.Part>)

        /**
         * headPortrait is a String, not a file part, so no image bytes travel with this call;
         * gradeId is a Long while the other text fields are Strings.
         */
        fun addStudent(birthday: String,
                       englishName: String,
                       gradeId: Long,
                       headPortrait: String,
                       name: String,
                       sex: Int)


    }
}
