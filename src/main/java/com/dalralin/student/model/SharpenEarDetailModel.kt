/*
 * Groups the video and book detail models for sharpen-ear under one holder class that has no
 * members of its own. Both models forward request maps unchanged to the shared API helper and
 * reach the same submit endpoint. Only the book model adds next-page fetching.
 */
package com.dalralin.student.model

import com.dalralin.student.bean.SharpenEarBookDetailBean
import com.dalralin.student.bean.SharpenEarBookNextPageBean
import com.dalralin.student.bean.SharpenEarVideoDetailBean
import com.dalralin.student.contract.ISharpenEarDetailContract
import com.dalralin.student.http.RetrofitHelper

import io.reactivex.Observable

/**
 *
 * @Desc    : 磨耳朵详情
 */
class SharpenEarDetailModel {
    /**
     * This is a nested rather than an inner class, so it can be created without an instance of the
     * holder.
     */
    class SharpenEarVideoDetailModel : ISharpenEarDetailContract.ISharpenEarVideoDetailContract.Model {
        override fun getSharpenEarSubmit(map: Map<String, Any>): Observable<SharpenEarBookNextPageBean> {
            return RetrofitHelper.getInstance().apiHelper.getSharpenEarSubmit(map)
        }

        override fun getSharpenEarVideoDetail(map: Map<String, Any>): Observable<SharpenEarVideoDetailBean> {
            return RetrofitHelper.getInstance().apiHelper.getSharpenEarVideoDetail(map)
        }
    }

    class SharpenEarBookDetailModel : ISharpenEarDetailContract.ISharpenEarBookDetailContract.Model {
        override fun getSharpenEarSubmit(map: Map<String, Any>): Observable<SharpenEarBookNextPageBean> {
            return RetrofitHelper.getInstance().apiHelper.getSharpenEarSubmit(map)
        }

        /**
         * Returns the same SharpenEarBookNextPageBean type as the submit call but uses a separate
         * next-page endpoint.
         */
        override fun getSharpenEarNextPage(map: Map<String, Any>): Observable<SharpenEarBookNextPageBean> {
            return RetrofitHelper.getInstance().apiHelper.getSharpenEarNextPage(map)
        }

        override fun getSharpenEarBookDetail(map: Map<String, Any>): Observable<SharpenEarBookDetailBean> {
            return RetrofitHelper.getInstance().apiHelper.getSharpenEarBookDetail(map)
        }
    }
}
