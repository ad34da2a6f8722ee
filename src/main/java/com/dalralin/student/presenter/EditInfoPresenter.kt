package com.dalralin.student.presenter

import com.dalralin.student.base.BasePresenter
import com.dalralin.student.contract.IEditInfoContract

/**
 * @ClassName EditInfoPresenter
 * @Description 资料修改
 */
class EditInfoPresenter(view:IEditInfoContract.View):
        BasePresenter<IEditInfoContract.View>(view){
}
