/*
 * Fills the settings model role with no members or network calls.
 */
package com.dalralin.student.model

import com.dalralin.student.contract.ISettingContract

class SettingModel:ISettingContract.Model {
}
