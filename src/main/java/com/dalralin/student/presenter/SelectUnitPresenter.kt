/*
 * Requests a word's unit list and the last study progress record through SelectUnitModel, building
 * a parameter map for each call and subscribing through RxJavaHelper. Both callbacks pass only a
 * response whose apiCode is 0 and whose data is non-null to the view. Any other successful
 * response is dropped without a view call. Only the progress request sends error messages on to
 * the view.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.StudyProgressBean
import com.dalralin.student.bean.UnitBean
import com.dalralin.student.contract.ISelectUnitContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.SelectUnitModel

/**
 * Description: selectUnitPresenter
 */
class SelectUnitPresenter(view: ISelectUnitContract.View): BasePresenter<ISelectUnitContract.View>(view), ISelectUnitContract.Presenter {

    private val model: SelectUnitModel = SelectUnitModel()


    override fun getUnitList(wordId: Long) {
        val map: MutableMap<String, Any> = HashMap()
        map["wordId"] = wordId

        RxJavaHelper.getInstance().toSubscribe(model.getUnitList(map), object : DataCallback<UnitBean>(view.getViewContext()) {
            override fun onSuccess(response: UnitBean?) {
                if (response != null && response.apiCode == 0){
                    response.data?.let { view.onUnitList(it) }
                }
            }
        })
    }

    /**
     * The four arguments go into the map under their own names; type stays a String and
     * dubbingType stays an Int.
     */
    override fun getStudyLastProgress(contentId: Long, dubbingType: Int, objectId: Long, type: String) {
        val map: MutableMap<String, Any> = HashMap()
        map["contentId"] = contentId
        map["dubbingType"] = dubbingType
        map["objectId"] = objectId
        map["type"] = type

        RxJavaHelper.getInstance().toSubscribe(model.getStudyLastProgress(map), object : DataCallback<StudyProgressBean>() {
            override fun onSuccess(response: StudyProgressBean?) {
                if (response != null && response.apiCode == 0){
                    response.data?.let { view.onStudyLastProgress(it) }
                }
            }

            // super.onErrors runs before view.onError, so whatever DataCallback does with the
            // message happens before the view receives it.
            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }
        })
    }
}
