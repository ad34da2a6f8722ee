/*
 * Declares View, Model and Presenter roles with no members for the settings screen.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView

/**
 *  SettingActivity页面
 *
 */
interface ISettingContract {

    interface View : BaseView

    interface Model

    interface Presenter
}
