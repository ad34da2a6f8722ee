/*
 * Groups View, Model and Presenter interfaces for one reading lesson with recorded audio. The
 * Presenter loads lesson detail and an audio list, uploads a recording as multipart parts, submits
 * or scores it, and asks for audio to be mixed or joined. Each Presenter call has a matching Model
 * call that emits a bean from a string-keyed map, except postFiles which takes parts directly, and
 * a matching View callback that gets either a data part or a plain String.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.AudioListBean
import com.dalralin.student.bean.FollowReadingDetailBean
import com.dalralin.student.bean.MixAudioBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.bean.StudyResultBean
import com.dalralin.student.bean.SubmitFollowReadingBean
import io.reactivex.Observable
import okhttp3.MultipartBody

interface IFollowReadingDetailContract {
    interface View : BaseView {
        /**
         * Receives the upload results together with the path given to postFiles, so the caller can
         * tie each result back to the file it came from.
         */
        fun postFilesSuccess(result: List<PicturesBean.ResultBean>, path: String)
        fun onFollowReadingDetail(result: List<FollowReadingDetailBean.DataBean>)

        fun onSubmitFollowReading(result: SubmitFollowReadingBean.DataBean)

        fun onFollowReading(result: StudyResultBean.DataBean)
        /**
         * Takes a String although Model.getMixAudio emits a MixAudioBean, so that String is taken
         * out of the bean before this callback; onConcat is the same.
         */
        fun onMixAudio(result: String)
        fun onAudioList(result: List<AudioListBean.DataBean>)
        fun onConcat(result: String)
    }

    interface Model {
        fun getFollowReadingDetail(map: Map<String, Any>): Observable<FollowReadingDetailBean>

        fun onSubmitFollowReading(map: Map<String, Any>): Observable<SubmitFollowReadingBean>

        fun getFollowReading(map: Map<String, Any>): Observable<StudyResultBean>
        fun postFiles(params: MutableList<MultipartBody.Part>): Observable<PicturesBean>

        /**
         * Mixing and joining share the MixAudioBean response type, so both results are read the
         * same way.
         */
        fun getMixAudio(map: Map<String, Any>): Observable<MixAudioBean>
        fun getAudioList(map: Map<String, Any>): Observable<AudioListBean>
        fun getConcatAudio(map: Map<String, Any>): Observable<MixAudioBean>
    }

    interface Presenter {

        fun getFollowReadingDetail(lessonId: Long,
                                   studyId: Long,
                                   taskId: Long,
                                   type: Int
        )

        /**
         * audioUrl is a String, so the recording is uploaded first and only its reference is
         * submitted with taskId and studyId.
         */
        fun getSubmitFollowReading(audioUrl: String,
                                   taskId: Long,
                                   studyId: Long
        )

        /**
         * Takes six Long or Int ids plus the student audio URL and a readResult String; all reach
         * Model.getFollowReading inside one map, so argument order matters for positional callers.
         */
        fun getFollowReading(classId: Long,
                             readId: Long,
                             taskId: Long,
                             studyId: Long,
                             areaId: Long,
                             studentAudioUrl: String,
                             readResult: String,
                             type: Int
        )


        /**
         * path is not part of the upload parts; it is handed back through postFilesSuccess
         * alongside the results.
         */
        fun postFiles(requestPart: MutableList<MultipartBody.Part>, path: String)

        /**
         * mixFile and srcFile are two String references sent together in the Model's map.
         */
        fun getMixAudio(mixFile: String,
                        srcFile: String
        )


        /**
         * lessonId alone selects the list; the View gets the AudioListBean data list.
         */
        fun getAudioList(lessonId: Long
        )

        /**
         * mediaUrl is the only input; the joined result reaches the View through onConcat as a
         * String.
         */
        fun getConcatAudio(mediaUrl: String
        )

    }
}
