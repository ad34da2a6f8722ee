/*
 * Declares the roles for recording a dubbing: loading the clip detail, scoring the student's
 * audio, mixing and concatenating audio, uploading files, joining audio onto video and submitting
 * the result. Every Model call returns an RxJava Observable of a bean. The View gets a DataBean
 * for the score and the submit, and a plain String for mix, concat and join.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.InterestingDubbingDetailBean
import com.dalralin.student.bean.InterestingDubbingSubmitBean
import com.dalralin.student.bean.JoinVideoBean
import com.dalralin.student.bean.MixAudioBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.bean.StudyResultBean

import io.reactivex.Observable

import okhttp3.MultipartBody

/**
 *  趣配音
 *
 */
interface IInterestingDubbingDubbingContract {

    interface View : BaseView {
        fun onInterestingDubbingDetail(result: InterestingDubbingDetailBean.DataBean)
        fun onDubbing(result: StudyResultBean.DataBean)
        fun onMixAudio(result: String)
        fun onConcat(result: String)
        /**
         * Returns the path that was passed to Presenter.postFiles together with the upload result
         * list.
         */
        fun postFilesSuccess(result: List<PicturesBean.ResultBean>, path: String)
        fun onJoinVideo(result: String)
        fun onSubmitDubbing(result: InterestingDubbingSubmitBean.DataBean)
    }

    interface Model {
        fun getInterestingDubbingDetail(map: Map<String, Any>): Observable<InterestingDubbingDetailBean>
        fun getDubbing(map: Map<String, Any>): Observable<StudyResultBean>
        /**
         * Mix and concat both return MixAudioBean, yet the View receives only a String for each.
         */
        fun getMixAudio(map: Map<String, Any>): Observable<MixAudioBean>
        fun getConcatAudio(map: Map<String, Any>): Observable<MixAudioBean>
        /**
         * Uploads are the one Model call that takes OkHttp multipart parts instead of a
         * string-keyed map.
         */
        fun postFiles(map: List<MultipartBody.Part>): Observable<PicturesBean>
        fun getJoinVideo(map: Map<String, Any>): Observable<JoinVideoBean>
        fun getSubmitDubbing(map: Map<String, Any>): Observable<InterestingDubbingSubmitBean>
    }

    interface Presenter {
        fun getInterestingDubbingDetail(classId: Long, id: Long, studyId: Long, taskId: Long, type: Int)
        /**
         * Sends the student's audio URL and a dubbingResult string along with the type and the
         * task, class, study and fragment ids.
         */
        fun getDubbing(type: Int, taskId: Long, classId: Long, studyId: Long, fragmentId: Long, studentAudioUrl: String, dubbingResult: String)
        fun getMixAudio(mixFile: String, srcFile: String)
        fun getConcatAudio(mediaUrl: String)
        fun postFiles(requestPart: List<MultipartBody.Part>, path: String)
        fun getJoinVideo(audioUrl: String, videoUrl: String)
        fun getSubmitDubbing(taskId: Long, studyId: Long, videoUrl: String)

    }
}
