/*
 * Groups View, Model and Presenter interfaces for sending feedback with attached files: uploading
 * multipart parts yields a PicturesBean, and the feedback itself is a separate map-based call
 * emitting BaseBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.PicturesBean
import io.reactivex.Observable
import okhttp3.MultipartBody

interface IFeedBackContract {
    interface View : BaseView {
        fun onFeedBack()

        fun postFiles(result: PicturesBean)
    }

    interface Model {
        fun getFeedBack(map: Map<String, Any>): Observable<BaseBean>
        fun upload(parts: MutableList<MultipartBody.Part>): Observable<PicturesBean>
    }

    interface Presenter {
        /**
         * files is one String rather than multipart parts, so attachments are uploaded separately
         * through postFiles and only a string form is sent here.
         */
        fun getFeedBack(classifyId: Long,
                        content: String,
                        files: String
        )


        /**
         * Takes parts already built; the upload result goes to View.postFiles as a whole
         * PicturesBean.
         */
        fun postFiles(requestImgPart: MutableList<MultipartBody.Part>)
    }
}
