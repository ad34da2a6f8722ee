/*
 * Groups two nested contracts for sharpen-ear detail, one for video and one for book lessons. Both
 * submit through getSharpenEarSubmit with object, study, task and class ids and receive
 * SharpenEarBookNextPageBean's DataBean. The book contract loads its lessons as a list and moves
 * through them with getSharpenEarNextPage. The whole next-page bean reaches the View.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.SharpenEarBookDetailBean
import com.dalralin.student.bean.SharpenEarBookNextPageBean
import com.dalralin.student.bean.SharpenEarVideoDetailBean

import io.reactivex.Observable

/**
 *  听清辨明详情
 *
 */
interface ISharpenEarDetailContract {

    // 磨耳小电影
    interface ISharpenEarVideoDetailContract {

        interface View : BaseView {
            /**
             * The video detail is fetched by sharpenId alone.
             */
            fun onSharpenEarVideoDetail(bean: SharpenEarVideoDetailBean.DataBean)
            fun onSharpenEarSubmit(result: SharpenEarBookNextPageBean.DataBean)
        }

        interface Model {
            fun getSharpenEarVideoDetail(map: Map<String, Any>): Observable<SharpenEarVideoDetailBean>

            fun getSharpenEarSubmit(map: Map<String, Any>): Observable<SharpenEarBookNextPageBean>
        }

        interface Presenter {
            fun getSharpenEarVideoDetail(sharpenId: Long)
            fun getSharpenEarSubmit(objectId: Long, studyId: Long, taskId: Long, classId: Long)
        }
    }

    // 磨耳小课本
    interface ISharpenEarBookDetailContract {

        interface View : BaseView {
            fun onSharpenEarBookDetail(result: MutableList<SharpenEarBookDetailBean.DataBean>)
            /**
             * Receives the whole bean, while the submit callback receives only its DataBean.
             */
            fun onSharpenEarNextPage(result: SharpenEarBookNextPageBean)
            fun onSharpenEarSubmit(result: SharpenEarBookNextPageBean.DataBean)
        }

        interface Model {
            fun getSharpenEarBookDetail(map: Map<String, Any>): Observable<SharpenEarBookDetailBean>

            fun getSharpenEarNextPage(map: Map<String, Any>): Observable<SharpenEarBookNextPageBean>

            fun getSharpenEarSubmit(map: Map<String, Any>): Observable<SharpenEarBookNextPageBean>
        }

        interface Presenter {
            fun getSharpenEarBookDetail(lessonId: Long)
            /**
             * Needs the child lesson id plus the class, sharpen, study and task ids. The submit
             * call identifies its target by objectId instead.
             */
            fun getSharpenEarNextPage(childLessonId: Long, classId: Long, sharpenId: Long, studyId: Long, taskId: Long)
            fun getSharpenEarSubmit(objectId: Long, studyId: Long, taskId: Long, classId: Long)

        }
    }
}
