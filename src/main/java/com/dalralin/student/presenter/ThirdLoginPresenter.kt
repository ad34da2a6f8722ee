/*
 * Binds the third-login view to BasePresenter and declares the contract, adding no methods or
 * model of its own.
 */
package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.contract.IThirdLoginContract

class ThirdLoginPresenter(view: IThirdLoginContract.View) : BasePresenter<IThirdLoginContract.View>(view), IThirdLoginContract.Presenter
