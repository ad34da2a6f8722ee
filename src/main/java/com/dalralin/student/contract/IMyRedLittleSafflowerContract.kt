package com.dalralin.student.contract

import com.dalralin.student.base.BaseView
import com.dalralin.student.bean.RedLittleSafflowerBean

import io.reactivex.Observable

/**
 *  我的红花小白花
 *
 */
interface IMyRedLittleSafflowerContract {
    interface View : BaseView {
        /**
         * Receives the whole RedLittleSafflowerBean. Paging uses page and size
         * only, with no class id.
         */
        fun onMySmallFlower(result: RedLittleSafflowerBean)
    }

    interface Model {
        fun getMySmallFlower(map: Map<String, Any>): Observable<RedLittleSafflowerBean>
    }

    interface Presenter {
        fun getMySmallFlower(page: Int, size: Int)
    }
}
