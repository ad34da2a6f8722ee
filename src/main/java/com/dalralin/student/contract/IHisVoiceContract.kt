/*
 * Groups View, Model and Presenter interfaces for one entry looked up by rankId; the Model emits
 * HisVoiceBean and the View receives its DataBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.HisVoiceBean
import io.reactivex.Observable

interface IHisVoiceContract {
    interface View : BaseView {
        fun onHisVoice(result: HisVoiceBean.DataBean)


    }

    interface Model {
        fun getHisVoice(map: Map<String, Any>): Observable<HisVoiceBean>
    }

    interface Presenter {

        /**
         * rankId is the only input and reaches the Model inside a string-keyed map.
         */
        fun getHisVoice(rankId: Long

        )


    }
}
