/*
 * Nests report data by year, then month, then day, each level holding a nullable list of the next
 * level down.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class MyStudyReportBean : BaseBean() {
    var data: List<DataBean>? = null

    /**
     * Declared inner, so each DataBean, MonthListBean and DayListBean instance is bound to an
     * enclosing instance and can only be created through one.
     */
    inner class DataBean {
        var year: String? = null
        var monthList: List<MonthListBean>? = null

        inner class MonthListBean {
            var month: String? = null
            var intervalTime: String? = null
            var dayList: List<DayListBean>? = null

            inner class DayListBean {
                var date: String? = null
                var day: String? = null
                var begin: String? = null
                var end: String? = null
            }
        }
    }
}
