/*
 * Fills a nested row with the record's content text in tv_content and loads its picUrl image into
 * iv through BaseVHolder.showImageForNet.
 */
package com.dalralin.student.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalralin.student.R
import com.dalralin.student.bean.MyDynamicInnerBean
import com.dalralin.student.ui.adapter.holder.BaseVHolder

class MyDynamicInnerAdapter : BaseQuickAdapter<MyDynamicInnerBean.DataBean.RecordsBean, BaseVHolder>(R.layout.item_inner_my_dynamic) {
    override fun convert(holder: BaseVHolder, item: MyDynamicInnerBean.DataBean.RecordsBean) {

        holder.setText(R.id.tv_content, item.content)

        holder.showImageForNet(R.id.iv, item.picUrl)


    }
}
