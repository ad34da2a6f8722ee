/*
 * Carries a single nullable string in data, left null until assigned.
 */
package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean

class AgreementBean : BaseBean() {

    var data: String? = null


}
