/*
 * Groups View, Model and Presenter interfaces for a home screen that loads user info, a class
 * list, per-class home data and a message count. classList and getMyInfo take no input, while
 * homeData and getMessageCount need a classId and pass it to the Model in a string-keyed map.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.ClassBean
import com.dalralin.student.bean.HomeBean
import com.dalralin.student.bean.MessageBean
import com.dalralin.student.bean.MyInfoBean
import io.reactivex.Observable

interface IHomeContract {
    interface View : BaseView {
        fun onMyInfo(result: MyInfoBean.DataBean)
        fun classList(result: List<ClassBean.DataBean>)

        fun homeData(result: HomeBean.DataBean)
        /**
         * Takes an Int although Model.getMessageCount emits a MessageBean, so the count is taken
         * out of that bean before this callback.
         */
        fun getMessageCount(result: Int)
    }

    interface Model {
        fun homeData(map: Map<String, Any>): Observable<HomeBean>
        fun classList(): Observable<ClassBean>

        fun getMessageCount(map: Map<String, Any>): Observable<MessageBean>

        fun getMyInfo(): Observable<MyInfoBean>
    }

    interface Presenter {
        /**
         * classId is a Long; a value from the class list is the kind of id this takes.
         */
        fun homeData(classId: Long)
        fun classList()

        fun getMessageCount(classId: Long)

        fun getMyInfo()
    }
}
