/*
 * Shows each textbook-reading record as a cover image loaded from coverPicUrl with its name below.
 * The layout reuses the goods-row view ids for these two fields.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalralin.student.R
import com.dalralin.student.bean.FollowReadingBean
import com.dalralin.student.ui.adapter.holder.BaseVHolder

class FollowReadingAdapter : BaseQuickAdapter<FollowReadingBean.DataBean.RecordsBean, BaseVHolder>(R.layout.item_follow_up_reading_of_textbook) {

    override fun convert(holder: BaseVHolder, item: FollowReadingBean.DataBean.RecordsBean) {
        holder.showImageForNet(R.id.iv_good_img, item.coverPicUrl)
        holder.setText(R.id.tv_goods_name,item.name)
    }
}
