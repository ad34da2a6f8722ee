/*
 * Loads the user's medal list and claims a medal through MedalModel, forwarding each result to the
 * view only for a non-null response with apiCode 0. getMedalList hands the whole MyMedalBean to
 * the view rather than a data field, and the claim call reports success with no payload.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BaseBean
import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.MyMedalBean
import com.dalralin.student.contract.IMedalContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.MedalModel

class MedalPresenter : BasePresenter<IMedalContract.View>, IMedalContract.Presenter {

    private val model = MedalModel()

    constructor(view: IMedalContract.View) : super(view = view)

    override fun getMedalList() {
        RxJavaHelper.getInstance().toSubscribe(model.getMedalList(), object : DataCallback<MyMedalBean>() {
            override fun onSuccess(response: MyMedalBean?) {
                if (response != null && response.apiCode == 0) {
                    view.onMedalList(response)
                }
            }
        })
    }

    override fun getToAcceptMedal(level: Int, type: Int) {
        // LinkedHashMap keeps level ahead of type in iteration order when the map is turned into
        // request parameters.
        val map :MutableMap<String,Any> = LinkedHashMap()
        map["level"] = level
        map["type"]=type
        RxJavaHelper.getInstance().toSubscribe(model.getToAcceptMedal(map), object : DataCallback<BaseBean>(){
            override fun onSuccess(response: BaseBean?) {
                if (response != null && response.apiCode == 0) {
                    view.onToAcceptMedal()
                }
            }
        })
    }
}
