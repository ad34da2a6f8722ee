/*
 * Drives a follow-reading lesson: loading its detail and audio list, uploading the student's
 * recording, asking the server to mix or concatenate audio, and submitting the reading and its
 * result. Each method builds a parameter map and subscribes to the model's request through
 * RxJavaHelper. Response data goes to a matching view callback only when apiCode is 0 and data is
 * non-null. The value -1 marks an absent studyId or taskId, and that key is then left out.
 * postFiles is the only method here that reports errors to the view.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.AudioListBean
import com.dalralin.student.bean.FollowReadingDetailBean
import com.dalralin.student.bean.MixAudioBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.bean.StudyResultBean
import com.dalralin.student.bean.SubmitFollowReadingBean
import com.dalralin.student.contract.IFollowReadingDetailContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.FollowReadingDetailModel
import okhttp3.MultipartBody

class FollowReadingDetailPresenter(view: IFollowReadingDetailContract.View) : BasePresenter<IFollowReadingDetailContract.View>(view), IFollowReadingDetailContract.Presenter {

    private val model: FollowReadingDetailModel = FollowReadingDetailModel()

    override fun getFollowReadingDetail(lessonId: Long, studyId: Long, taskId: Long, type: Int) {
        val map = hashMapOf<String, Any>()
        map["lessonId"] = lessonId
        // studyId and taskId both write the same objectId key, so when both are set, taskId wins
        // because it is assigned last. Example: studyId 5 and taskId 9 send objectId 9. If both
        // are -1, objectId is omitted entirely.
        if (studyId != -1L) {
            map["objectId"] = studyId
        }
        if (taskId != -1L) {
            map["objectId"] = taskId
        }
        map["type"] = type
        RxJavaHelper.getInstance().toSubscribe(model.getFollowReadingDetail(map), object : DataCallback<FollowReadingDetailBean>(view.viewContext) {
            override fun onSuccess(response: FollowReadingDetailBean?) {
                if (response != null && response.apiCode == 0) {
                    view.onFollowReadingDetail(response.data ?: return)
                }
            }
        })
    }

    /**
     * taskId and studyId are checked independently, so both, one or neither may be sent; audioUrl
     * is always included.
     */
    override fun getSubmitFollowReading(audioUrl: String, taskId: Long, studyId: Long) {
        val map = hashMapOf<String, Any>()
        if (taskId != -1L) {
            map["taskId"] = taskId
        }
        if (studyId != -1L) {
            map["studyId"] = studyId
        }
        map["audioUrl"] = audioUrl

        RxJavaHelper.getInstance().toSubscribe(model.onSubmitFollowReading(map), object : DataCallback<SubmitFollowReadingBean>() {
            override fun onSuccess(response: SubmitFollowReadingBean?) {
                if (response != null && response.apiCode == 0) {
                    view.onSubmitFollowReading(response.data ?: return)
                }
            }
        })
    }

    /**
     * path is not part of the request; it is handed back unchanged to postFilesSuccess together
     * with the uploaded data.
     */
    override fun postFiles(requestPart: MutableList<MultipartBody.Part>, path: String) {
        RxJavaHelper.getInstance().toSubscribe(model.postFiles(requestPart), object : DataCallback<PicturesBean>() {
            override fun onSuccess(response: PicturesBean?) {
                if (response != null && response.apiCode == 0) {
                    view.postFilesSuccess(response.data?:return,path)
                }
            }

            // The base error handling runs first, then the message is passed to the view without a
            // null check.
            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        })
    }

    override fun getAudioList(lessonId: Long) {
        val map = hashMapOf<String, Any>()
        map["lessonId"] = lessonId
        RxJavaHelper.getInstance().toSubscribe(model.getAudioList(map), object : DataCallback<AudioListBean>() {
            override fun onSuccess(response: AudioListBean?) {
                if (response != null && response.apiCode == 0) {
                    view.onAudioList(response.data ?: return)
                }
            }
        })
    }

    /**
     * Both file references are sent as given, and the mixed result reaches the view through
     * onMixAudio.
     */
    override fun getMixAudio(mixFile: String, srcFile: String) {
        val map = LinkedHashMap<String, Any>()
        map["mixFile"] = mixFile
        map["srcFile"] = srcFile
        RxJavaHelper.getInstance().toSubscribe(model.getMixAudio(map), object : DataCallback<MixAudioBean>(){
            override fun onSuccess(response: MixAudioBean?) {
                if (response != null && response.apiCode == 0){
                    view.onMixAudio(response.data?:return)
                }
            }
        })
    }

    /**
     * type is fixed at 5 for every concatenation request. The result uses the same MixAudioBean
     * type as mixing, but it goes to onConcat instead.
     */
    override fun getConcatAudio(mediaUrl: String) {
        val map = LinkedHashMap<String, Any>()
        map["mediaUrl"] = mediaUrl
        map["type"] = 5
        RxJavaHelper.getInstance().toSubscribe(model.getConcatAudio(map), object : DataCallback<MixAudioBean>(){
            override fun onSuccess(response: MixAudioBean?) {
                if (response != null && response.apiCode == 0){
                    view.onConcat(response.data?:return)
                }
            }
        })
    }

    /**
     * Sends the full reading record. classId, readId, areaId, readResult, type and studentAudioUrl
     * are always included, while taskId and studyId follow the -1 omission rule. The parsed study
     * result goes to onFollowReading.
     */
    override fun getFollowReading(classId: Long, readId: Long, taskId: Long, studyId: Long, areaId: Long, studentAudioUrl: String, readResult: String, type: Int) {
        val map = hashMapOf<String, Any>()
        if (taskId != -1L) {
            map["taskId"] = taskId
        }
        if (studyId != -1L) {
            map["studyId"] = studyId
        }
        map["classId"] = classId
        map["readId"] = readId
        map["readResult"] = readResult
        map["type"] = type
        map["areaId"] = areaId
        map["studentAudioUrl"] = studentAudioUrl
        RxJavaHelper.getInstance().toSubscribe(model.getFollowReading(map), object : DataCallback<StudyResultBean>() {
            override fun onSuccess(response: StudyResultBean?) {
                if (response != null && response.apiCode == 0) {
                    view.onFollowReading(response.data ?: return)
                }
            }
        })
    }

}
