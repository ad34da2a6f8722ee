/*
 * Groups View, Model and Presenter interfaces for a paged reading list in a class; the Model emits
 * FollowReadingBean and the View receives its DataBean.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.FollowReadingBean
import io.reactivex.Observable

interface IFollowReadingContract {
    interface View : BaseView {
        fun onFollowReadingList(result: FollowReadingBean.DataBean)

    }

    interface Model {
        fun getFollowReadingList(map: Map<String, Any>): Observable<FollowReadingBean>
    }

    interface Presenter {

        /**
         * The parameter order here is classId, page, size, unlike getBreakThroughList which puts
         * classId last, so positional callers must match each signature.
         */
        fun getFollowReadingList(classId: Long,
                                 page: Int,
                                 size: Int
        )


    }
}
