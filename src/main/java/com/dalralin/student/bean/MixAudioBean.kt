/*
 * Carries a single string payload in data, null until set.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class MixAudioBean : BaseBean() {
    var data: String? = null
}
