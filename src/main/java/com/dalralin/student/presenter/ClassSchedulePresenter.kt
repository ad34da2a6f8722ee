/*
 * Ties the class schedule view to BasePresenter and its contract, adding no requests or state of
 * its own.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.contract.IClassScheduleContract

class ClassSchedulePresenter(view: IClassScheduleContract.View) : BasePresenter<IClassScheduleContract.View>(view),
    IClassScheduleContract.Presenter{

}
