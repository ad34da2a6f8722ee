/*
 * Backs a homework task screen through MyHomeWorkNotDetailModel with three independent requests:
 * the task detail by taskId, a unit's word list, and the last saved progress of a task. Each
 * method builds its own map and subscribes through RxJavaHelper, and nothing here orders the three
 * requests, so the view handles each callback on its own. Success always requires a non-null
 * response with apiCode 0. The detail and progress requests also forward error messages to
 * view.onError, while the word list request does not.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.HomeWorkProgressBean
import com.dalralin.student.bean.MyHomeWorkDetailBean
import com.dalralin.student.bean.UnitWordBean
import com.dalralin.student.contract.IMyHomeWorkNotDetailContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.MyHomeWorkNotDetailModel

class MyHomeWorkNotDetailPresenter : BasePresenter<IMyHomeWorkNotDetailContract.View>, IMyHomeWorkNotDetailContract.Presenter {

    private val model = MyHomeWorkNotDetailModel()

    constructor(view: IMyHomeWorkNotDetailContract.View) : super(view = view)

    override fun getMyHomeWorkNotDetail(taskId: Long) {
        val map: MutableMap<String, Any> = HashMap()
        map["taskId"] = taskId
        // The response type is MyHomeWorkDetailBean, and only its data field is passed on to the
        // view.
        RxJavaHelper.getInstance().toSubscribe(model.getMyHomeWorkNotDetail(map), object : DataCallback<MyHomeWorkDetailBean>(view.viewContext) {
            override fun onSuccess(response: MyHomeWorkDetailBean?) {
                if (response != null && response.apiCode == 0) {
                    response.data?.let {
                        view.onMyHomeWorkNotDetail(it)
                    }
                }
            }

            // A null message is dropped after the base handling, so the view gets onError only
            // when there is text to show.
            override fun onErrors(e: String?) {
                super.onErrors(e)
                e?.let { view.onError(it) }
            }
        })

    }

    /**
     * The three arguments go into the map under their own names and are sent without further
     * checks.
     */
    override fun getUnitWordList(unitId: Long, type: Int, objectId: Long) {
        val map: MutableMap<String, Any> = HashMap()
        map["unitId"] = unitId
        map["type"] = type
        map["objectId"] = objectId
        RxJavaHelper.getInstance().toSubscribe(model.getUnitWordList(map), object : DataCallback<UnitWordBean>() {
            override fun onSuccess(response: UnitWordBean?) {
                if (response != null && response.apiCode == 0) {
                    response.data?.let { view.onUnitWordList(it) }
                }
            }
        })
    }

    override fun getHomeWorkLastProgress(taskId: Long) {
        val map: MutableMap<String, Any> = HashMap()
        map["taskId"] = taskId
        RxJavaHelper.getInstance().toSubscribe(model.getHomeWorkLastProgress(map), object : DataCallback<HomeWorkProgressBean>() {
            override fun onSuccess(response: HomeWorkProgressBean?) {
                if (response != null && response.apiCode == 0) {
                    // The whole HomeWorkProgressBean goes to the view rather than a data field, so
                    // no inner field is null-checked here.
                    view.onHomeWorkLastProgress(response)
                }
            }

            // This override takes a non-null String and forwards it straight to view.onError after
            // the base handling.
            override fun onErrors(e: String) {
                super.onErrors(e)
                view.onError(e)
            }

        })
    }
}
