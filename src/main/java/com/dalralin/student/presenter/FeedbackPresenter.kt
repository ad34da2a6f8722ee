/*
 * Sends user feedback and uploads attachment files for it, reporting each success back to the
 * view. Both requests use a DataCallback built with the view's context, and each view callback
 * fires only when apiCode is 0.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.contract.IFeedBackContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.FeedbackModel
import okhttp3.MultipartBody

class FeedbackPresenter(view: IFeedBackContract.View) : BasePresenter<IFeedBackContract.View>(view), IFeedBackContract.Presenter {

    private val model = FeedbackModel()

    override fun getFeedBack(classifyId: Long, content: String, files: String) {
        val map = hashMapOf<String, Any>()
        map["classifyId"] = classifyId
        map["content"] = content
        // The files entry is added only for a non-empty string. An empty value leaves the key out
        // of the request instead of sending an empty field.
        if (!files.isNullOrEmpty()) {
            map["files"] = files!!
        }
        RxJavaHelper.getInstance().toSubscribe(model.getFeedBack(map), object : DataCallback<BaseBean>(view.viewContext) {
            override fun onSuccess(response: BaseBean?) {
                if (response != null && response.apiCode == 0) {
                    view.onFeedBack()
                }
            }
        })
    }

    /**
     * Uploads the given multipart parts and passes the whole PicturesBean to the view, not just
     * its data. Nothing here orders this upload relative to getFeedBack; that is up to the caller.
     */
    override fun postFiles(requestImgPart: MutableList<MultipartBody.Part>) {
        RxJavaHelper.getInstance().toSubscribe(model.upload(requestImgPart), object : DataCallback<PicturesBean>(view.viewContext) {
            override fun onSuccess(response: PicturesBean?) {
                if (response != null && response.apiCode == 0) {
                    view.postFiles(response)
                }
            }
        })
    }


}
