/*
 * Loads chart data for a class and a chart type and hands it to view.getChartsList. classId and
 * type go in the map passed to the model's request. RxJavaHelper's toSubscribe receives that
 * request with a DataCallback that gets no view context.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.bean.ChartsBean
import com.dalralin.student.contract.IChartsTabContract
import com.dalralin.student.http.DataCallback
import com.dalralin.student.http.RxJavaHelper
import com.dalralin.student.model.ChartsModel

/**
 * @ClassName ChartsTabPresenter
 * @Description 表现
 */
class ChartsTabPresenter(view: IChartsTabContract.View) :
    BasePresenter<IChartsTabContract.View>(view),
    IChartsTabContract.Presenter {
    private val model = ChartsModel()
    override fun getChartsList(classId: Long, type: Int) {
        val map = mutableMapOf<String, Any>()
        map["classId"] = classId
        map["type"] = type
        RxJavaHelper.getInstance().toSubscribe(model.getChartsList(map), object : DataCallback<ChartsBean>() {
            override fun onSuccess(response: ChartsBean?) {
                if (response != null
                    && response.apiCode == 0
                ) {
                    // Only a non-null reply with apiCode 0 and non-null data reaches the view.
                    response.data?.let { view.getChartsList(it) }
                }
            }
        })
    }
}
