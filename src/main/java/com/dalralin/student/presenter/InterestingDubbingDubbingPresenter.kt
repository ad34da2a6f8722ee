/*
 * Runs the recording side of a dubbing screen: it fetches the dubbing detail, scores a recorded
 * fragment, mixes and concatenates audio, joins audio with video, uploads files, and submits the
 * finished video. Each of these is a separate request to the model through RxJavaHelper. Every
 * method builds a parameter map, subscribes, and calls the matching view callback when apiCode is
 * 0 and the data is non-null. The class keeps no state between calls, so the view decides the
 * order of these steps, and -1 marks an absent task or study id.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.InterestingDubbingDetailBean
import com.dalralin.student.bean.InterestingDubbingSubmitBean
import com.dalralin.student.bean.JoinVideoBean
import com.dalralin.student.bean.MixAudioBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.bean.StudyResultBean
import com.dalralin.student.contract.IInterestingDubbingDubbingContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.InterestingDubbingDubbingModel
import okhttp3.MultipartBody

/**
 * 乐配配
 */
class InterestingDubbingDubbingPresenter(view: IInterestingDubbingDubbingContract.View) : BasePresenter<IInterestingDubbingDubbingContract.View?>(view), IInterestingDubbingDubbingContract.Presenter {

    private val model: InterestingDubbingDubbingModel?= InterestingDubbingDubbingModel()

    /**
     * 获取乐配详情
     */
    override fun getInterestingDubbingDetail(classId: Long, id: Long,studyId:Long,taskId:Long, type: Int) {
        var map: MutableMap<String, Any> = HashMap()
        map!!["id"] = id
        map["classId"] = classId
        // Both ids go under the same objectId key, and studyId is written last, so it wins. For
        // example, taskId 7 and studyId 12 send objectId 12, and if both are -1 no objectId is
        // sent.
        if (taskId != -1L){
            map["objectId"] = taskId
        }
        if (studyId != -1L){
            map["objectId"] = studyId
        }
        map["type"] = type
        RxJavaHelper.getInstance()
            .toSubscribe(model!!.getInterestingDubbingDetail(map),
                object : DataCallback<InterestingDubbingDetailBean>(view!!.viewContext) {
                    override fun onSuccess(response: InterestingDubbingDetailBean?) {
                        if (response?.apiCode==0){
                            response.data?.let { view!!.onInterestingDubbingDetail(it) }
                        }
                    }
                })
    }

    /**
     * 配音分数、结果
     * @param taskId 任务id
     * @param studyId 学习记录id
     * @param type 类型
     * @param dubbingResult 配音结果
     * @param fragmentId 片段id
     * @param classId 配音班级id
     * @param studentAudioUrl 学生配音文件url
     */
    override fun getDubbing(type: Int, taskId: Long, classId: Long,studyId:Long, fragmentId: Long, studentAudioUrl: String,dubbingResult:String) {
        var map: MutableMap<String, Any>? = HashMap()
        map!!["type"] = type
        // Here the two ids go under separate keys, so either, both or neither may be sent;
        // classId, fragmentId and the two strings are always included.
        if (taskId != -1L) {
            map["taskId"] = taskId
        }
        if (studyId != -1L) {
            map["studyId"] = studyId
        }
        map["classId"] = classId
        map["fragmentId"] = fragmentId
        map["studentAudioUrl"] = studentAudioUrl
        map["dubbingResult"] = dubbingResult
        RxJavaHelper.getInstance()
            .toSubscribe(model!!.getDubbing(map),
                object : DataCallback<StudyResultBean>() {
                    override fun onSuccess(response: StudyResultBean?) {
                        // A non-zero apiCode or null data leaves the view without any callback, so
                        // it receives no score for this fragment.
                        if (response?.apiCode==0){
                            response.data?.let { view!!.onDubbing(it) }
                        }
                    }
                })
    }

    /**
     * 乐配秀提交配音结果
     * @param taskId 任务id
     * @param studyId 作品记录id
     * @param videoUrl 配音视频url
     */
    override fun getSubmitDubbing(taskId: Long,studyId:Long,videoUrl: String) {
        var map: MutableMap<String, Any>? = HashMap()
        // Same -1 rule as getDubbing; videoUrl is always added after the ids.
        if (taskId != -1L){
            map!!["taskId"] = taskId

        }
        if (studyId != -1L){
            map!!["studyId"] = studyId

        }
        map!!["videoUrl"] = videoUrl

        RxJavaHelper.getInstance()
            .toSubscribe(model!!.getSubmitDubbing(map),
                object : DataCallback<InterestingDubbingSubmitBean>() {
                    override fun onSuccess(response: InterestingDubbingSubmitBean?) {
                        if (response?.apiCode==0){
                            response.data?.let { view!!.onSubmitDubbing(it) }
                        }
                    }
                })
    }

    /**
     * 视音频合并
     */
    override fun getJoinVideo(audioUrl: String, videoUrl: String) {
        // Both URLs are passed unchanged, and the merged result reaches the view through
        // onJoinVideo.
        var map: MutableMap<String, Any>? = HashMap()
        map!!["audioUrl"] = audioUrl
        map["videoUrl"] = videoUrl
        RxJavaHelper.getInstance()
            .toSubscribe(model!!.getJoinVideo(map),
                object : DataCallback<JoinVideoBean>() {
                    override fun onSuccess(response: JoinVideoBean?) {
                        if (response?.apiCode==0){
                            response.data?.let { view!!.onJoinVideo(it) }
                        }
                    }
                })
    }

    /**
     * 文件上传
     */
    override fun postFiles(requestPart: List<MultipartBody.Part>,path:String) {
        // path is not uploaded. It goes back to the view with the upload result, so each reply can
        // be matched with the path the caller passed in.
        RxJavaHelper.getInstance()
            .toSubscribe(model!!.postFiles(requestPart),
                object : DataCallback<PicturesBean>() {
                    override fun onSuccess(response: PicturesBean?) {
                        if (response?.apiCode==0){
                            response.data?.let { view!!.postFilesSuccess(it,path) }
                        }
                    }
                    // This is the only request in this class that passes a failure message to the
                    // view, after the base handling.
                    override fun onErrors(e: String) {
                        super.onErrors(e)
                        view!!.onError(e)
                    }

                })
    }


    /**
     * 音频合并
     */
    override fun getMixAudio(
        mixFile: String, srcFile: String) {
        // Both names are sent unchanged, and the result goes to onMixAudio; getConcatAudio below
        // also uses MixAudioBean but reports to onConcat.
        var map: MutableMap<String, Any> = LinkedHashMap()
        map!!["mixFile"] = mixFile
        map["srcFile"] = srcFile
        RxJavaHelper.getInstance().toSubscribe(model!!.getMixAudio(map),
            object : DataCallback<MixAudioBean>() {
                override fun onSuccess(response: MixAudioBean?) {
                    if (response?.apiCode==0){
                        response.data?.let { view!!.onMixAudio(it) }
                    }
                }
            })
    }

    /**
     * 媒体合并
     */
    override fun getConcatAudio(
        mediaUrl: String) {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["mediaUrl"] = mediaUrl
        // type is always 5 for a concat request and is not taken from the caller.
        map["type"] = 5
        RxJavaHelper.getInstance().toSubscribe(model!!.getConcatAudio(map),
            object : DataCallback<MixAudioBean>() {
                override fun onSuccess(response: MixAudioBean?) {
                    if (response?.apiCode==0){
                        response.data?.let { view!!.onConcat(it) }
                    }
                }
            })
    }

}
