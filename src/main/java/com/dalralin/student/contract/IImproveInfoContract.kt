/*
 * Groups View, Model and Presenter interfaces for completing a profile: files are uploaded as
 * multipart parts returning PicturesBean, then profile fields go through a map-based call emitting
 * BaseBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.PicturesBean
import io.reactivex.Observable
import okhttp3.MultipartBody

interface IImproveInfoContract {
    interface View : BaseView {
        /**
         * Receives the whole PicturesBean, not a list of its results as in the reading contract.
         */
        fun postFiles(bean: PicturesBean)
        fun perfectInfo()

    }

    interface Model {
        fun perfectInfo(map: Map<String, Any>): Observable<BaseBean>
        fun upload(parts: MutableList<MultipartBody.Part>): Observable<PicturesBean>
    }

    interface Presenter {
        /**
         * headPortrait is a String, so an image is uploaded first through postFiles; sex is an Int
         * and the rest are Strings.
         */
        fun perfectInfo(
                headPortrait: String,
                name: String,
                birthday: String,
                sex: Int,
                phone: String)


        fun postFiles(requestImgPart: MutableList<MultipartBody.Part>)
    }
}
