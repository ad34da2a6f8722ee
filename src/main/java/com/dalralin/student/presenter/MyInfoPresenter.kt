/*
 * Loads the grade list, saves edited profile fields and uploads picture files for the profile
 * screen. Each request is built by MyInfoModel and subscribed through RxJavaHelper, with a
 * callback typed to the bean it expects. On a non-null response whose apiCode is 0, the payload
 * goes to the matching view method. A null response, null data or any other code leaves the view
 * untouched, except that upload errors are also passed to the view.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.GradeBean
import com.dalralin.student.bean.PicturesBean
import com.dalralin.student.contract.IMyInfoContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.MyInfoModel
import okhttp3.MultipartBody

class MyInfoPresenter(view: IMyInfoContract.View) : BasePresenter<IMyInfoContract.View>(view),
    IMyInfoContract.Presenter {

    /**
     * One model instance serves all three requests for as long as this presenter lives.
     */
    private val model : MyInfoModel = MyInfoModel()

    override fun getGradeList() {
        RxJavaHelper.getInstance().toSubscribe(model.getGradeList(), object : DataCallback<GradeBean>() {
            override fun onSuccess(response: GradeBean?) {
                response?.let {
                    if(it.apiCode == 0){
                        response.data?.let {list ->
                            view.onGradeList(list)
                        }
                    }
                }
            }
        })
    }

    override fun updateMyInfo(
        birthday: String,
        englishName: String,
        headPortrait: String,
        name: String,
        sex: Int,
        gradeId: Long
    ) {
        // LinkedHashMap keeps insertion order, so the request map holds birthday, englishName,
        // headPortrait, name, gradeId and sex in that order.
        val map: MutableMap<String, Any> = LinkedHashMap()
        birthday?.let { map.put("birthday", it) }
        englishName?.let { map.put("englishName", it) }
        headPortrait?.let { map.put("headPortrait", it) }
        name?.let { map.put("name", it) }
        map.put("gradeId", gradeId)
        map.put("sex", sex)
        
        RxJavaHelper.getInstance().toSubscribe(model.updateMyInfo(map), object : DataCallback<BaseBean>() {
            override fun onSuccess(response: BaseBean?) {
                response?.let {
                    if(it.apiCode == 0){
                        view.updateMyInfo()
                    }
                }
            }
        })
    }

    override fun postFiles(requestPart: List<MultipartBody.Part>) {
        RxJavaHelper.getInstance().toSubscribe(model.postFiles(requestPart), object : DataCallback<PicturesBean>(view.viewContext) {
            override fun onSuccess(response: PicturesBean?) {
                response?.let {
                    if(it.apiCode == 0){
                        response.data?.let {list ->
                            view.postFilesSuccess(list)
                        }
                    }
                }
            }

            // Runs the base error handling first, then reports the message to the view so it can
            // react to a failed upload.
            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        })
    }
}
