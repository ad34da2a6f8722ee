/*
 * Drives a dubbing-detail screen through five independent requests to its model: the detail
 * itself, a share-count report, the last saved study progress, a like and an unlike. Each method
 * copies its arguments into a map keyed by parameter name, subscribes through RxJavaHelper, and
 * calls back into the view only for a response whose apiCode is 0. Only getStudyLastProgress
 * overrides onErrors, forwarding the message to view.onError after the base handling; the other
 * requests in this class pass no failure to the view.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.InterestingDubbingDetailBean
import com.dalralin.student.bean.StudyProgressBean
import com.dalralin.student.contract.IInterestingDubbingDetailContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.InterestingDubbingDetailModel

/**
 * 趣味配音——乐配详情
 */
class InterestingDubbingDetailPresenter(view: IInterestingDubbingDetailContract.View) : BasePresenter<IInterestingDubbingDetailContract.View?>(view), IInterestingDubbingDetailContract.Presenter {

    private val model: InterestingDubbingDetailModel?= InterestingDubbingDetailModel()

    /**
     * 获取乐配详情
     */
    override fun getInterestingDubbingDetail(classId: Long, id: Long, objectId: Long, type: Int) {
        // All four arguments are always sent; unlike the same request in
        // InterestingDubbingDubbingPresenter, no value here is treated as absent.
        var map: MutableMap<String, Any> = HashMap()
        map!!["classId"] = classId
        map["id"] = id
        map["objectId"] = objectId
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
     * 分享次数
     */
    override fun getShareCount(objectId: Long,type:Int) {
        var map: MutableMap<String, Any>? = LinkedHashMap()
        map!!["objectId"] = objectId
        map["type"] = type
        RxJavaHelper.getInstance()
            .toSubscribe(model!!.getShareCount(map),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean?) {
                        if (response?.apiCode==0){
                            // The view is told only that the share was recorded; nothing from the
                            // reply is passed on.
                            view!!.onShareCount()
                        }
                    }
                })
    }


    /**
     * 获取上次保存进度
     * @param contentId 内容id
     * @param dubbingType 配音类型
     * @param objectId 对象id
     */
    override fun getStudyLastProgress(contentId: Long, dubbingType: Int,objectId: Long,type: String) {
        // type is a String here, while the other requests in this class send type as an Int.
        var map: MutableMap<String, Any> = HashMap()
        map!!["contentId"] = contentId
        map["dubbingType"] = dubbingType
        map["objectId"] = objectId
        map["type"] = type
        RxJavaHelper.getInstance()
            .toSubscribe(model!!.getStudyLastProgress(map),
                object : DataCallback<StudyProgressBean>() {
                    override fun onSuccess(response: StudyProgressBean?) {
                        if (response?.apiCode==0){
                            response.data?.let { view!!.onStudyLastProgress(it) }

                        }
                    }
                    override fun onErrors(e: String) {
                        super.onErrors(e)
                        view!!.onError(e)
                    }
                })
    }

    /**
     * 乐配点赞
     */
    override fun getLike(id: Long) {
        var map: MutableMap<String, Any>? = HashMap()
        map!!["id"] = id
        RxJavaHelper.getInstance()
            .toSubscribe(model!!.getLike(map),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean?) {
                        if (response?.apiCode==0){
                            // onLike receives no data from the reply, only the fact that apiCode
                            // was 0.
                            view!!.onLike()
                        }
                    }
                })
    }

    /**
     * 乐配取消点赞
     */
    override fun getUnLike(id: Long) {
        var map: MutableMap<String, Any>? = HashMap()
        map!!["id"] = id
        RxJavaHelper.getInstance()
            .toSubscribe(model!!.getUnLike(map),
                object : DataCallback<BaseBean>() {
                    override fun onSuccess(response: BaseBean?) {
                        if (response?.apiCode==0){
                            // Mirrors getLike but calls the model's unlike request; the view again
                            // hears only of success.
                            view!!.onUnLike()
                        }
                    }
                })
    }

}
