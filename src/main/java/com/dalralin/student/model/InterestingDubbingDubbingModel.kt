/*
 * Forwards each dubbing request to the shared RetrofitHelper api helper and returns that helper's
 * Observable unchanged. The class keeps no state, so its methods can be called in any order. The
 * detail, dubbing and submit requests pass the caller's map straight through. The file upload,
 * video join and two audio requests also give the helper a fixed absolute address ahead of their
 * arguments.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.InterestingDubbingDetailBean
import com.dalralin.student.bean.InterestingDubbingSubmitBean
import com.dalralin.student.bean.JoinVideoBean
import com.dalralin.student.bean.MixAudioBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.bean.StudyResultBean
import com.dalralin.student.contract.IInterestingDubbingDubbingContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable
import okhttp3.MultipartBody

class InterestingDubbingDubbingModel: IInterestingDubbingDubbingContract.Model{
    override fun getInterestingDubbingDetail(map: Map<String, Any>): Observable<InterestingDubbingDetailBean> {
        return RetrofitHelper.getInstance().apiHelper.getInterestingDubbingDetail(map)
    }

    /**
     * Named getDubbing, but it calls the helper's getInterestingDubbingDubbing and yields a
     * StudyResultBean.
     */
    override fun getDubbing(map: Map<String, Any>): Observable<StudyResultBean> {
        return RetrofitHelper.getInstance().apiHelper.getInterestingDubbingDubbing(map)
    }

    override fun getSubmitDubbing(map: Map<String, Any>): Observable<InterestingDubbingSubmitBean> {
        return RetrofitHelper.getInstance().apiHelper.getSubmitDubbing(map)
    }

    /**
     * The list of multipart parts is forwarded as given, and an empty list is not checked here.
     */
    override fun postFiles(params: List<MultipartBody.Part>): Observable<PicturesBean> {
        return RetrofitHelper.getInstance().apiHelper.postFiles("https://api.school-app.example/api/file/attachment/uploadBatch",params)
    }

    override fun getJoinVideo(map: Map<String, Any>): Observable<JoinVideoBean> {
        return RetrofitHelper.getInstance().apiHelper.getJoinVideo("https://api.school-app.example/api/file/attachment/blend",map)
    }

    override fun getMixAudio(map: Map<String, Any>): Observable<MixAudioBean> {
        return RetrofitHelper.getInstance().apiHelper.getMixAudio("https://api.school-app.example/api/file/attachment/audioFix",map)
    }

    /**
     * Returns the same MixAudioBean type as getMixAudio, so both results read alike, but it uses a
     * different fixed address.
     */
    override fun getConcatAudio(map: Map<String, Any>): Observable<MixAudioBean> {
        return RetrofitHelper.getInstance().apiHelper.getConcatAudio("https://api.school-app.example/api/file/attachment/operateMedia",map)

    }
}
