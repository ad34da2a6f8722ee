/*
 * Wraps a paged list of homework records, each with times kept as strings, type flags, a result
 * string or int score, and class completion counts.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class MyHomeWorkBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var pages = 0
        var records: MutableList<RecordsBean>? = null

        class RecordsBean {
            var id: Long = 0
            var type = 0
            var time: String? = null
            /**
             * 0 is a pre-class task, anything else an after-class one.
             */
            var practiceType = 0
            var endTime: String? = null
            var addTime: String? = null
            var practiceRequirements: String? = null
            var standard: String? = null
            /**
             * Paired with score: resultType below picks which one shows, and as it defaults to 0,
             * result is used when resultType is unset.
             */
            var result: String? = null
            /**
             * 0 shows result as a rating, 1 shows score.
             */
            var resultType = 0
            var score = 0
            var totalTime = 0
            var doneStudentCount = 0
            var studentCount = 0
            var percentage = 0
        }
    }
}
