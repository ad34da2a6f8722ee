/*
 * Describes book pages as a list: each page has an image URL, a page-turn time and areas, each
 * with an audio URL, two corner strings and frames that carry their own corners and a trigger
 * flag.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class SharpenEarBookDetailBean : BaseBean() {
    var data: MutableList<DataBean>? = null

    class DataBean {
        var id: Long = 0
        var picUrl: String? = null
        var turnPageTime: String? = null
        var areaList: MutableList<AreaListBean>? = null

        class AreaListBean {
            var id: Long = 0
            var audioUrl: String? = null
            var topLeft: String? = null
            var lowerRight: String? = null
            var frameList: List<FrameBean>? = null

            class FrameBean {
                var topLeft: String? = null
                var lowerRight: String? = null
                /*
                 * 1 needs triggering, -1 does not
                 */
                var isTrigger = 0
            }
        }
    }
}
