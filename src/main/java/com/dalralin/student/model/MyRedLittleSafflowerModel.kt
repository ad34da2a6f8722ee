/*
 * Sends the caller's map to the api helper's getMyRedLittleSafflower request and returns its
 * Observable of RedLittleSafflowerBean, even though the method is named getMySmallFlower.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.RedLittleSafflowerBean
import com.dalralin.student.contract.IMyRedLittleSafflowerContract
import com.dalralin.student.http.RetrofitHelper
import io.reactivex.Observable

class MyRedLittleSafflowerModel: IMyRedLittleSafflowerContract.Model {
    override fun getMySmallFlower(map: Map<String, Any>): Observable<RedLittleSafflowerBean> {
        return RetrofitHelper.getInstance().apiHelper.getMyRedLittleSafflower(map)
    }
}
