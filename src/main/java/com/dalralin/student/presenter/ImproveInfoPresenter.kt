/*
 * Submits a user's profile details and uploads image files for a profile-completion view.
 * perfectInfo packs five fields into a map for the model's request, and postFiles sends multipart
 * parts to the model's upload. Each method notifies the view only when the reply's apiCode is 0,
 * and both callbacks are built with the view's context.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.contract.IImproveInfoContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.ImproveInfoModel
import okhttp3.MultipartBody

/**
 * 完善信息
 */
class ImproveInfoPresenter(view: IImproveInfoContract.View) : BasePresenter<IImproveInfoContract.View?>(view), IImproveInfoContract.Presenter {

    val model: ImproveInfoModel ?= ImproveInfoModel()

    /**
     * 完善信息
     */
    override fun perfectInfo(headPortrait:String,name: String,birthday: String,sex:Int,phone:String) {
        // The keys are the field names given to the model's perfectInfo call; sex is stored as an
        // Int and the other four fields as Strings.
        var map: MutableMap<String, Any>? = HashMap()
        map!!["headPortrait"] = headPortrait
        map["name"] = name
        map["birthday"] = birthday
        map["sex"] = sex
        map["phone"] = phone
        RxJavaHelper.getInstance()
            .toSubscribe(model!!.perfectInfo(map),
                object : DataCallback<BaseBean>(view!!.viewContext) {
                    override fun onSuccess(response: BaseBean?) {
                        if (response?.apiCode==0){
                            // The view receives no data, only the fact that the submission
                            // returned apiCode 0.
                            view!!.perfectInfo()
                        }
                    }
                })
    }

    /**
     * 文件上传
     */
    override fun postFiles(requestImgPart: MutableList<MultipartBody.Part>) {
        RxJavaHelper.getInstance()
            .toSubscribe(model!!.upload(requestImgPart),
                object : DataCallback<PicturesBean>(view!!.viewContext) {
                    override fun onSuccess(response: PicturesBean?) {
                        if (response?.apiCode==0){
                             // The whole PicturesBean is passed to the view rather than its data
                             // field, and it is not checked for null data.
                             view!!.postFiles(response)
                        }
                    }
                })
    }
}
