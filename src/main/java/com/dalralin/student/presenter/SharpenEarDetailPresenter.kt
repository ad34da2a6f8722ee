/*
 * Groups two nested presenters, one for book lessons and one for videos, inside an outer class
 * that has no members of its own. Each presenter builds a parameter map, passes the model's
 * request to RxJavaHelper, and calls the view only when the response is non-null and apiCode is 0.
 * Both apply the same submit rule: objectId and classId are always sent, while taskId and studyId
 * are left out when they equal -1L. The book presenter also fetches a next page, and that is the
 * one call that passes the whole response to the view instead of its data.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.SharpenEarBookDetailBean
import com.dalralin.student.bean.SharpenEarBookNextPageBean
import com.dalralin.student.bean.SharpenEarVideoDetailBean
import com.dalralin.student.contract.ISharpenEarDetailContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.SharpenEarDetailModel

/**
 * Description: sharpenEarDetailPresenter
 */
class SharpenEarDetailPresenter {




    //region SharpenEarBookDetailPresenter
    class SharpenEarBookDetailPresenter(view: ISharpenEarDetailContract.ISharpenEarBookDetailContract.View): BasePresenter<ISharpenEarDetailContract.ISharpenEarBookDetailContract.View>(view),
            ISharpenEarDetailContract.ISharpenEarBookDetailContract.Presenter {

        /**
         * Supplies the detail, next-page and submit requests that the book presenter's methods
         * subscribe to.
         */
        val model: SharpenEarDetailModel.SharpenEarBookDetailModel = SharpenEarDetailModel.SharpenEarBookDetailModel()


        override fun getSharpenEarBookDetail(lessonId: Long) {
            val map: MutableMap<String, Any> = HashMap()
            map["lessonId"] = lessonId

            RxJavaHelper.getInstance().toSubscribe(model.getSharpenEarBookDetail(map), object : DataCallback<SharpenEarBookDetailBean>(){
                override fun onSuccess(response: SharpenEarBookDetailBean?) {
                    if (response != null && response.apiCode == 0){
                        response.data?.let { view.onSharpenEarBookDetail(it) }
                    }
                }
            })
        }

        /**
         * -1L marks taskId or studyId as absent, so that key is omitted rather than sent as -1.
         * For example, childLessonId 3, classId 8, sharpenId 2, studyId 5 and taskId -1 give a map
         * holding childLessonId, classId, sharpenId and studyId, with no taskId key.
         */
        override fun getSharpenEarNextPage(childLessonId: Long, classId: Long, sharpenId: Long, studyId: Long, taskId: Long) {
            val map: MutableMap<String, Any> = HashMap()
            map["childLessonId"] = childLessonId
            map["classId"] = classId
            map["sharpenId"] = sharpenId
            if (taskId != -1L){
                map["taskId"] = taskId
            }
            if (studyId != -1L){
                map["studyId"] = studyId
            }

            RxJavaHelper.getInstance().toSubscribe(model.getSharpenEarNextPage(map), object : DataCallback<SharpenEarBookNextPageBean>(){
                override fun onSuccess(response: SharpenEarBookNextPageBean?) {
                    if (response != null && response.apiCode == 0){
                        // The whole bean goes to the view, not response.data, so the view is
                        // called even when data is null.
                        view.onSharpenEarNextPage(response)
                    }
                }
            })
        }

        override fun getSharpenEarSubmit(objectId: Long, studyId: Long, taskId: Long, classId: Long) {
            val map: MutableMap<String, Any> = HashMap()
            map["objectId"] = objectId
            if (taskId != -1L){
                map["taskId"] = taskId
            }
            if (studyId != -1L){
                map["studyId"] = studyId
            }
            map["classId"] = classId

            // Unlike the book detail and next-page requests, this callback receives the view
            // context.
            RxJavaHelper.getInstance().toSubscribe(model.getSharpenEarSubmit(map), object : DataCallback<SharpenEarBookNextPageBean>(view.getViewContext()){
                override fun onSuccess(response: SharpenEarBookNextPageBean?) {
                    if (response != null && response.apiCode == 0){
                        response.data?.let { view.onSharpenEarSubmit(it) }
                    }
                }
            })
        }

    }
    //endregion SharpenEarBookDetailPresenter
    
    


    //region SharpenEarVideoDetailPresenter
    class SharpenEarVideoDetailPresenter(view: ISharpenEarDetailContract.ISharpenEarVideoDetailContract.View): BasePresenter<ISharpenEarDetailContract.ISharpenEarVideoDetailContract.View>(view),
            ISharpenEarDetailContract.ISharpenEarVideoDetailContract.Presenter {

        /**
         * Supplies the video detail and submit requests; it is a different model from the book
         * presenter's, although both expose getSharpenEarSubmit.
         */
        private val model: SharpenEarDetailModel.SharpenEarVideoDetailModel = SharpenEarDetailModel.SharpenEarVideoDetailModel()


        override fun getSharpenEarVideoDetail(sharpenId: Long) {
            val map: MutableMap<String, Any> = HashMap()
            map["sharpenId"] = sharpenId

            RxJavaHelper.getInstance().toSubscribe(model.getSharpenEarVideoDetail(map), object : DataCallback<SharpenEarVideoDetailBean>(){
                override fun onSuccess(response: SharpenEarVideoDetailBean?) {
                    if (response != null && response.apiCode == 0){
                        response.data?.let { view.onSharpenEarVideoDetail(it) }
                    }
                }
            })
        }

        /**
         * Builds the same map as the book submit: objectId and classId always, and taskId or
         * studyId only when they are not -1L. For example, both set to -1L leaves just objectId
         * and classId.
         */
        override fun getSharpenEarSubmit(objectId: Long, studyId: Long, taskId: Long, classId: Long) {
            val map: MutableMap<String, Any> = HashMap()
            map["objectId"] = objectId
            if (taskId != -1L){
                map["taskId"] = taskId
            }
            if (studyId != -1L){
                map["studyId"] = studyId
            }
            map["classId"] = classId

            // The response type is SharpenEarBookNextPageBean, as in the book submit, so both
            // views receive the same data type from onSharpenEarSubmit. No view context is passed
            // here.
            RxJavaHelper.getInstance().toSubscribe(model.getSharpenEarSubmit(map), object : DataCallback<SharpenEarBookNextPageBean>(){
                override fun onSuccess(response: SharpenEarBookNextPageBean?) {
                    if (response != null && response.apiCode == 0){
                        response.data?.let { view.onSharpenEarSubmit(it) }
                    }
                }
            })
        }

    }
    //endregion SharpenEarVideoDetailPresenter
    
    
}
