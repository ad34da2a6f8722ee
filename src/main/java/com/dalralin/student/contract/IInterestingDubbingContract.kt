/*
 * Groups View, Model and Presenter interfaces for a two-level dubbing catalogue: a type list
 * loaded by type, then a paged item list filtered by type, classify id and class. The View gets
 * the type list as a DataBean list and the items as one DataBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.InterestingDubbingBean
import com.dalralin.student.bean.InterestingDubbingTypeBean
import io.reactivex.Observable

interface IInterestingDubbingContract {
    interface View : BaseView {
        fun onInterestingDubbingTypeList(result: List<InterestingDubbingTypeBean.DataBean>)
        fun onInterestingDubbingList(result: InterestingDubbingBean.DataBean)

    }

    interface Model {
        fun getInterestingDubbingTypeList(map: Map<String, Any>): Observable<InterestingDubbingTypeBean>

        fun getInterestingDubbingList(map: Map<String, Any>): Observable<InterestingDubbingBean>
    }

    interface Presenter {

        /**
         * type is the only input; the result reaches the View as a list of
         * InterestingDubbingTypeBean.DataBean.
         */
        fun getInterestingDubbingTypeList(type: Int

        )


        /**
         * Five inputs, two Ints, two Longs and then paging, all passed to the Model inside one
         * string-keyed map; classifyId is a Long, the id type a type-list entry would supply.
         */
        fun getInterestingDubbingList(
                type: Int,
                classifyId: Long,
                classId: Long,
                page: Int,
                size: Int)

    }
}
