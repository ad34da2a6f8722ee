/*
 * Acts as a thin pass-through for the follow-reading detail screen. Each method gets the API
 * helper from RetrofitHelper and returns that helper's Observable without subscribing, mapping or
 * caching. The map-based calls send the caller's parameters as given. The three file-related calls
 * instead pass a fixed endpoint address ahead of their payload. Error handling and threading are
 * left to whoever subscribes.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.AudioListBean
import com.dalralin.student.bean.FollowReadingDetailBean
import com.dalralin.student.bean.MixAudioBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.bean.StudyResultBean
import com.dalralin.student.bean.SubmitFollowReadingBean
import com.dalralin.student.contract.IFollowReadingDetailContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

import okhttp3.MultipartBody

class FollowReadingDetailModel:IFollowReadingDetailContract.Model {
    override fun getFollowReadingDetail(map: Map<String, Any>): Observable<FollowReadingDetailBean> {
        return RetrofitHelper.getInstance().apiHelper.getFollowReadingDetail(map)
    }

    override fun getFollowReading(map: Map<String, Any>): Observable<StudyResultBean> {
        return RetrofitHelper.getInstance().apiHelper.getFollowReading(map)
    }

    override fun onSubmitFollowReading(map: Map<String, Any>): Observable<SubmitFollowReadingBean> {
        return RetrofitHelper.getInstance().apiHelper.onSubmitFollowReading(map)
    }

    /**
     * Uploads the caller's multipart parts in one batch request, passing the list exactly as
     * built, and reads the reply as PicturesBean.
     */
    override fun postFiles(params: MutableList<MultipartBody.Part>): Observable<PicturesBean> {
        return RetrofitHelper.getInstance().apiHelper
            .postFiles("https://api.learning.example/api/file/attachment/uploadBatch",params)
    }

    override fun getAudioList(map: Map<String, Any>): Observable<AudioListBean> {
        return RetrofitHelper.getInstance().apiHelper.getFollowReadingAudioList(map)
    }

    /**
     * Mixing and concatenation share the MixAudioBean result type and the map parameter; here only
     * the fixed endpoint address tells the two requests apart.
     */
    override fun getMixAudio(map: Map<String, Any>): Observable<MixAudioBean> {
        return RetrofitHelper.getInstance().apiHelper
            .getMixAudio("https://api.learning.example/api/file/attachment/audioFix", map)
    }

    override fun getConcatAudio(map: Map<String, Any>): Observable<MixAudioBean> {
        return RetrofitHelper.getInstance().apiHelper
            .getConcatAudio("https://api.learning.example/api/file/attachment/operateMedia", map)
    }

}
