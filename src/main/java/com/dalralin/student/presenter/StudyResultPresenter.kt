/*
 * Reports a share: getShareCount sends objectId and type through StudyResultModel and calls
 * view.onShareCount with no payload when apiCode is 0. Failures and null responses are ignored.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.contract.IStudyResultContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.StudyResultModel

class StudyResultPresenter(view: IStudyResultContract.View) : BasePresenter<IStudyResultContract.View>(view), IStudyResultContract.Presenter {

    private val model = StudyResultModel()

    override fun getShareCount(objectId: Long, type: Int) {
        // LinkedHashMap keeps insertion order, so the entries iterate as objectId and then type.
        val map = LinkedHashMap<String, Any>()
        map["objectId"] = objectId
        map["type"] = type
        RxJavaHelper.getInstance()
                .toSubscribe(model.getShareCount(map), object : DataCallback<BaseBean>(){
                    override fun onSuccess(response: BaseBean?) {
                        if (response?.apiCode == 0){
                            view.onShareCount()
                        }
                    }
                })
    }
}
