/*
 * Declares empty View, Model and Presenter interfaces; View only inherits BaseView.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView

interface IHomeWorkContract {
    interface View : BaseView

    interface Model

    interface Presenter
}
