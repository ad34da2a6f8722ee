/*
 * Model for feedback: it sends the feedback map and uploads attached pictures as multipart parts,
 * each returning the helper's Observable unsubscribed.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.contract.IFeedBackContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

import okhttp3.MultipartBody

class FeedbackModel : IFeedBackContract.Model {
    override fun getFeedBack(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.getFeedback(map)
    }

    /**
     * Uses the same fixed absolute upload address as the student model, so both must change
     * together if uploads move.
     */
    override fun upload(parts: MutableList<MultipartBody.Part>): Observable<PicturesBean> {
        return RetrofitHelper.getInstance().apiHelper.postFiles("https://api.learning-app.example/api/file/attachment/uploadBatch", parts)
    }
}
