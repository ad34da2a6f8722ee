/*
 * Serves the profile-completion screen with two pass-through calls. One posts the info map and
 * returns a BaseBean. The other uploads multipart parts.
 */
package com.dalralin.student.model

import com.dalralin.student.base.BaseBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.contract.IImproveInfoContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

import okhttp3.MultipartBody

class ImproveInfoModel : IImproveInfoContract.Model {
    override fun perfectInfo(map: Map<String, Any>): Observable<BaseBean> {
        return RetrofitHelper.getInstance().apiHelper.perfectInfo(map)
    }

    /**
     * Uses the same fixed batch-upload address and PicturesBean result as the follow-reading file
     * upload.
     */
    override fun upload(parts: MutableList<MultipartBody.Part>): Observable<PicturesBean> {
        return RetrofitHelper.getInstance().apiHelper.postFiles("https://api.learning.example/api/file/attachment/uploadBatch",parts)
    }
}
