/*
 * Ties the notice-settings view to the base presenter and holds a model, but issues no requests.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.contract.INoticeSettingContract
import com.dalralin.student.model.NoticeSettingModel

class NoticeSettingPresenter(view: INoticeSettingContract.View) :
    BasePresenter<INoticeSettingContract.View>(view), INoticeSettingContract.Presenter {
    private val model = NoticeSettingModel()
    
}
