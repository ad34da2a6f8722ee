package com.dalralin.student.bean

import com.dalralin.student.base.BaseBean
import java.io.Serializable

class MallGoodsDetailBean : BaseBean() {
    var data: DataBean? = null

    /**
     * Passed to the order screen in a Bundle, so it and its nested list items are Serializable.
     */
    class DataBean : Serializable {
        var id: Long = 0
        var name: String? = null
        var coverPicUrl: String? = null
        var detailPicUrl: String? = null
        var introudctionVideoUrl: String? = null
        var remarks: String? = null
        var price = 0
        var stock = 0
        var sellCount = 0
        /**
         * 0 is a physical item, anything else is virtual.
         */
        var type = 0
        var cardType: Int? = null
        var discountPrice: String? = null
        var imgTxtList: MutableList<ImgTxtListBean>? = null

        class ImgTxtListBean : Serializable {
            var picUrl: String? = null
            var content: String? = null
        }
    }
}
