/*
 * Fills the notice-setting model role with no members or network calls.
 */
package com.dalralin.student.model

import com.dalralin.student.contract.INoticeSettingContract

class NoticeSettingModel:INoticeSettingContract.Model{
}
