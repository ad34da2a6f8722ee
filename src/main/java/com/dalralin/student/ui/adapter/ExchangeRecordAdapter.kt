/*
 * Binds one redemption record: the goods image from the network, its name and time, and the cost
 * in 小红花. A coloured status label appears only for goodsType 0.
 */
package com.dalralin.student.ui.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalralin.student.R
import com.dalralin.student.bean.ExchangeRecordBean
import com.dalralin.student.ui.adapter.holder.BaseVHolder

class ExchangeRecordAdapter : BaseQuickAdapter<ExchangeRecordBean.DataBean.RecordsBean, BaseVHolder>(R.layout.item_exchange_record) {

    override fun convert(holder: BaseVHolder, item: ExchangeRecordBean.DataBean.RecordsBean) {
        holder.showImageForNet(R.id.iv_good_img, item.picUrl)
        holder.setText(R.id.tv_goods_name,item.goodsName)
        holder.setText(R.id.tv_time,item.addTime)
        // totalAmount is turned into a string and followed directly by the unit, so 30 shows as
        // "30小红花".
        holder.setText(R.id.tv_num,item.totalAmount.toString()+"小红花")
        // Only goodsType 0 shows the status label. Every other type hides it and keeps its space,
        // because setVisible(false) makes it invisible rather than gone.
        if(item.goodsType==0){
            holder.setVisible(R.id.tv_so,true)
            // State 1 shows blue 未核销 and state 2 shows green 已核销. Any other state, including 0,
            // shows 已退款 in the same green as state 2.
            when(item.state){
                1->{
                    holder.setText( R.id.tv_so, "未核销")
                    holder.setTextColor( R.id.tv_so, ContextCompat.getColor(context, R.color.color_5485ff))
                }
                2->{
                    holder.setText( R.id.tv_so, "已核销")
                    holder.setTextColor( R.id.tv_so, ContextCompat.getColor(context, R.color.color_2ac900))
                }
                else->{
                    holder.setText( R.id.tv_so, "已退款")
                    holder.setTextColor( R.id.tv_so, ContextCompat.getColor(context, R.color.color_2ac900))
                }
            }
        }else{
            holder.setVisible(R.id.tv_so,false)
        }
    }
}
