/*
 * Declares View, Model and Presenter roles with no members for the notice settings screen.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView

/**
 *  NoticeSettingsActivity页面
 *
 */
interface INoticeSettingContract {

    interface View : BaseView

    interface Model

    interface Presenter
}
