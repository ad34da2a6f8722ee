/*
 * Ties the homework view to the base presenter; it adds no requests.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.contract.IHomeWorkContract

class MyHomeWorkPresenter(view: IHomeWorkContract.View): BasePresenter<IHomeWorkContract.View>(view) {

}
