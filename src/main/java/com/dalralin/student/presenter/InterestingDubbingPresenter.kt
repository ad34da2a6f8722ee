/*
 * Fetches dubbing categories and paged dubbing lists from StudyCircleDubbingModel and hands
 * successful results to the contract's view. Each method packs its arguments into a key-value map
 * and passes the model's request to RxJavaHelper.toSubscribe. The DataCallback subclass it
 * supplies forwards data only when the response is non-null, apiCode is 0 and data is non-null.
 * Only the list request overrides onErrors to pass the message on to view.onError.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.InterestingDubbingBean
import com.dalralin.student.bean.InterestingDubbingTypeBean
import com.dalralin.student.contract.IInterestingDubbingContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.StudyCircleDubbingModel

class InterestingDubbingPresenter : BasePresenter<IInterestingDubbingContract.View>,
        IInterestingDubbingContract.Presenter {

    private val model: StudyCircleDubbingModel = StudyCircleDubbingModel()

    constructor(view: IInterestingDubbingContract.View) : super(view = view)

    /**
     * The single type value is the only request parameter, and the category data reaches the view
     * through onInterestingDubbingTypeList.
     */
    override fun getInterestingDubbingTypeList(type: Int) {
        val map: MutableMap<String, Any> = HashMap()
        map["type"] = type
        RxJavaHelper.getInstance().toSubscribe(model.getInterestingDubbingTypeList(map), object : DataCallback<InterestingDubbingTypeBean>() {
            override fun onSuccess(response: InterestingDubbingTypeBean?) {
                if (response != null && response.apiCode == 0) {
                    response.data?.let {
                        view.onInterestingDubbingTypeList(it)
                    }
                }
            }
        })
    }

    /**
     * All five arguments become map entries under their own names, so page and size go to the
     * server exactly as the caller gives them.
     */
    override fun getInterestingDubbingList(type: Int, classifyId: Long, classId: Long, page: Int, size: Int) {
        val map: MutableMap<String, Any> = HashMap()
        map["type"] = type
        map["classifyId"] = classifyId
        map["classId"] = classId
        map["page"] = page
        map["size"] = size
        RxJavaHelper.getInstance().toSubscribe(model.getInterestingDubbingList(map), object : DataCallback<InterestingDubbingBean>() {
            override fun onSuccess(response: InterestingDubbingBean?) {
                if (response != null && response.apiCode == 0) {
                    response.data?.let {
                        view.onInterestingDubbingList(it)
                    }
                }
            }

            // super.onErrors runs first, so the base callback's own error handling still happens
            // before the view receives the message.
            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        })
    }

}
