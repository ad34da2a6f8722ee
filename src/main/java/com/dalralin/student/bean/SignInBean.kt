/*
 * Response model extending BaseBean: nullable data holds integer day, month and total counters
 * plus a list of per-day entries, while extra declares no fields.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class SignInBean : BaseBean() {
    var data: DataBean? = null
    var extra: ExtraBean? = null


    class DataBean {
        var daySign = 0
        var monthSign = 0
        var signCount = 0
        var signList: List<SignBean>? = null
        var signType = 0
        var totalCount = 0

    }

    class SignBean {
        var day = 0
        var isSign = 0
    }

    class ExtraBean
}
