/*
 * Holds the home payload as three nullable lists, banners, today's tasks and achievements, each
 * item a small nested class of strings and ints.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class HomeBean : BaseBean() {
    var data: DataBean? = null

    class DataBean {
        var bannerList: MutableList<BannerBean>? = null
        var todayTaskList: MutableList<TodayTaskBean>? = null
        var achievementList: MutableList<AchievementBean>? = null

        class BannerBean {
            var picUrl: String? = null
            /**
             * 0: content is an HTML string, otherwise content is a URL.
             */
            var type = 0
            /**
             * Since type defaults to 0, a banner that never sets it has content read as HTML, per
             * the note above.
             */
            var content: String? = null
        }

        class TodayTaskBean {
            var id: Long = 0
            var type = 0
            var state = 0
            var time: String? = null
            var practiceRequirements: String? = null
        }

        class AchievementBean {
            var name: String? = null
            var addTime: String? = null
            var content: String? = null
            var picUrl: String? = null
        }
    }
}
