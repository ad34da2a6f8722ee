/*
 * Drives the study-circle detail screen. Each method packs its arguments into a string-keyed map,
 * hands the map to a StudyCircleDetailModel call, and subscribes through the RxJavaHelper
 * singleton with a DataCallback. The callback checks apiCode and, on 0, calls the matching view
 * method: detail and comment fetches pass the unwrapped data, while delete, like, unlike and add
 * pass nothing. No method overrides onErrors, so DataCallback's default handling covers failures
 * and the view hears nothing when a request fails or the response is null. The methods share only
 * the model and the view and need no call order.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.CommentBean
import com.dalralin.student.bean.StudyCircleDetailBean
import com.dalralin.student.contract.IStudyCircleDetailContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.StudyCircleDetailModel

/**
 * 学习圈 - 详情
 */
class StudyCircleDetailPresenter(view: IStudyCircleDetailContract.View) : BasePresenter<IStudyCircleDetailContract.View>(view),
        IStudyCircleDetailContract.Presenter {

    /**
     * One model instance per presenter serves all six requests.
     */
    private val model = StudyCircleDetailModel()

    override fun getStudyCircleDetail(id: Long) {
        val map = HashMap<String, Any>()
        map["id"] = id
        RxJavaHelper.getInstance()
                .toSubscribe(model.getStudyCircleDetail(map), object : DataCallback<StudyCircleDetailBean>() {
                    override fun onSuccess(response: StudyCircleDetailBean?) {
                        // `response?.apiCode == 0` is false for a null response, so a null is
                        // dropped without a view call; when it is true, response is smart-cast to
                        // non-null for the next line.
                        if (response?.apiCode == 0) {
                            // A success code with null data also ends here without reaching the
                            // view.
                            response.data?.let {
                                view.onStudyCircleDetail(it)
                            }
                        }
                    }
                })
    }

    override fun getStudyCircleComment(page: Int, size: Int, circleId: Long) {
        val map = HashMap<String, Any>()
        map["page"] = page
        map["size"] = size
        map["circleId"] = circleId
        RxJavaHelper.getInstance()
                .toSubscribe(model.getStudyCircleComment(map), object : DataCallback<CommentBean>() {
                    override fun onSuccess(response: CommentBean?) {
                        if (response?.apiCode == 0){
                            response.data?.let {
                                view.onStudyCircleComment(it)
                            }
                        }
                    }
                })
    }

    /**
     * Deletes by comment id; success is read only from apiCode 0, and nothing else in the BaseBean
     * is used.
     */
    override fun getDeleteComment(id: Long) {
        val map = HashMap<String, Any>()
        map["id"] = id
        RxJavaHelper.getInstance()
                .toSubscribe(model.getDeleteComment(map), object : DataCallback<BaseBean>(){
                    override fun onSuccess(response: BaseBean?) {
                        if (response?.apiCode == 0){
                            view.onDeleteComment()
                        }
                    }
                })
    }

    /**
     * Like and unlike share model.getLike and differ only in the type value: 0 here leads to
     * onLike, and 1 in getUnLike leads to onUnLike.
     */
    override fun getLike(circleId: Long) {
        val map = HashMap<String, Any>()
        map["circleId"] = circleId
        map["type"] = 0
        RxJavaHelper.getInstance()
                .toSubscribe(model.getLike(map), object : DataCallback<BaseBean>(){
                    override fun onSuccess(response: BaseBean?) {
                        if (response?.apiCode == 0){
                            view.onLike()
                        }
                    }
                })
    }

    override fun getUnLike(circleId: Long) {
        val map = HashMap<String, Any>()
        map["circleId"] = circleId
        map["type"] = 1
        RxJavaHelper.getInstance()
                .toSubscribe(model.getLike(map), object : DataCallback<BaseBean>(){
                    override fun onSuccess(response: BaseBean?) {
                        if (response?.apiCode == 0){
                            view.onUnLike()
                        }
                    }
                })
    }

    /**
     * Sends circleId, commentedUserId and content as three map entries; the view gets onAddComment
     * with no payload, so this method returns nothing of the new comment itself.
     */
    override fun addComment(circleId: Long, commentedUserId: Long, content: String) {
        val map = HashMap<String, Any>()
        map["circleId"] = circleId
        map["commentedUserId"] = commentedUserId
        map["content"] = content
        RxJavaHelper.getInstance()
                .toSubscribe(model.addComment(map), object : DataCallback<BaseBean>(){
                    override fun onSuccess(response: BaseBean?) {
                        if (response?.apiCode == 0){
                            view.onAddComment()
                        }
                    }
                })
    }
}
