/*
 * Holds a profile reply: BaseBean wraps one nullable DataBean of personal strings, a sex code,
 * grade id, flower and study-time counters, and a list of classes naming a school, class name and
 * teacher.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean
import java.io.Serializable

class MyInfoBean : BaseBean() {
    var data: DataBean? = null

    /**
     * Put in Bundles, so it and its class list are Serializable.
     */
    class DataBean : Serializable {
        var name: String? = null
        var englishName: String? = null
        var birthday: String? = null
        var headPortrait: String? = null
        var grade: String? = null
        var mobile: String? = null
        var unionId: String? = null
        /**
         * 1 is male.
         */
        var sex = 0
        var gradeId: Long = 0
        var flowers = 0
        var studyTime = 0
        /**
         * Null until set; ClassListBean is Serializable as well, so a DataBean holding this list
         * can still go into a Bundle.
         */
        var classList: MutableList<ClassListBean>? = null

        class ClassListBean : Serializable {
            var secondSchool: String? = null
            var name: String? = null
            var teacherName: String? = null
        }
    }
}
