/*
 * Declares the roles for editing the profile: uploading multipart parts, loading grades and saving
 * the edited fields. Upload results and grade choices come back to the View. updateMyInfo passes
 * birthday, names, headPortrait, sex and gradeId to the Model as a map.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.GradeBean
import com.dalralin.student.bean.PicturesBean

import io.reactivex.Observable

import okhttp3.MultipartBody

/**
 *  MyInfo
 *
 */
interface IMyInfoContract {

    interface View : BaseView {
        /**
         * Unlike the dubbing contract, no local path comes back with it.
         */
        fun postFilesSuccess(result: List<PicturesBean.ResultBean>)
        /**
         * Grades arrive as a MutableList, so the receiving View can change that list in place.
         */
        fun onGradeList(result: MutableList<GradeBean.DataBean>)
        fun updateMyInfo()
    }

    interface Model {
        fun postFiles(params: List<MultipartBody.Part>): Observable<PicturesBean>
        fun getGradeList(): Observable<GradeBean>
        fun updateMyInfo(map: Map<String, Any>): Observable<BaseBean>
    }

    interface Presenter {
        fun postFiles(requestPart: List<MultipartBody.Part>)
        fun getGradeList()
        /**
         * Here sex is an Int, gradeId is a Long, and headPortrait is a String.
         */
        fun updateMyInfo(birthday: String, englishName: String, headPortrait: String, name: String, sex: Int, gradeId: Long)
    }
}
