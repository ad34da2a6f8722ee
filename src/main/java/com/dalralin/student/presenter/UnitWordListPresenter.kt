/*
 * Fetches the word list of one unit. unitId, type and objectId go into a map for
 * UnitWordListModel, and on apiCode 0 the non-null data is passed to view.onUnitWordList. No
 * onErrors override exists, so the view gets no call on failures, on a non-zero code or on null
 * data.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.UnitWordBean
import com.dalralin.student.contract.IUnitWordListContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.UnitWordListModel

class UnitWordListPresenter(view: IUnitWordListContract.View) : BasePresenter<IUnitWordListContract.View>(view), IUnitWordListContract.Presenter {

    val model = UnitWordListModel()

    override fun getUnitWordList(unitId: Long, type: Int, objectId: Long) {
        val map = HashMap<String, Any>()
        map["unitId"] = unitId
        map["type"] = type
        // All three arguments are sent on every call; unlike the login-type presenters, there is
        // no optional key here.
        map["objectId"] = objectId
        RxJavaHelper.getInstance()
                .toSubscribe(model.getUnitWordList(map), object : DataCallback<UnitWordBean>(){
                    override fun onSuccess(response: UnitWordBean?) {
                        if (response?.apiCode == 0){
                            response.data?.let {
                                view.onUnitWordList(it)
                            }
                        }
                    }
                })
    }

}
