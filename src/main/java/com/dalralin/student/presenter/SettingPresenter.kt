package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.contract.ISettingContract

/**
 * Description: settingPresenter
 */
class SettingPresenter(view: ISettingContract.View): BasePresenter<ISettingContract.View>(view), ISettingContract.Presenter {
}
