/*
 * Empty contract for third-party login; its View only inherits BaseView.
 */
package com.dalralin.student.contract

import com.dalralin.student.base.BaseView

/**
 * 第三方登录
 */
interface IThirdLoginContract {
    interface View : BaseView

    interface Presenter

    interface Model
}
