/*
 * Binds one leaderboard row: a rank badge chosen by position, an avatar loaded with Glide, a name,
 * and a result value. The constructor's type decides the unit text and whether the extra tv label
 * is shown. Because type is a public var, changing it only affects rows bound afterwards.
 */
package com.dalralin.student.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.app.GlideApp
import com.dalralin.student.bean.ChartsBean
import com.dalralin.student.tools.GlideUtils

class ChartsAdapter(var type:Int) : BaseQuickAdapter<ChartsBean.ChartListBean, BaseViewHolder>(R.layout.item_charts) {

    override fun convert(holder: BaseViewHolder, item: ChartsBean.ChartListBean) {
        // This is the holder's position in the adapter at bind time. Positions 0 to 4 get their
        // own badge, and position 5 onward gets the default image.
        when(holder.adapterPosition){
            0 -> {
                holder.setImageResource(R.id.iv_charts, R.drawable.icon_one)
            }
            1 -> {
                holder.setImageResource(R.id.iv_charts,R.drawable.icon_two)
            }
            2 -> {
                holder.setImageResource(R.id.iv_charts,R.drawable.icon_three)
            }
            3 -> {
                holder.setImageResource(R.id.iv_charts,R.drawable.icon_four)
            }
            4 -> {
                holder.setImageResource(R.id.iv_charts,R.drawable.icon_five)
            }
            else -> {
                holder.setImageResource(R.id.iv_charts, R.drawable.ic_default)
            }
        }
        val ivHead:ImageView = holder.getView(R.id.iv_head)
        GlideUtils.loadImage(
            GlideApp.with(context),
            ivHead,
            item.headPortrait
        )
        holder.setText(R.id.tv_name,item.name)

        // A null or empty result hides both the value view and the unit view, so they take up no
        // space.
        if(item.result.isNullOrEmpty()){
            holder.setGone(R.id.tv_reward,true)
            holder.setGone(R.id.tv_dw,true)
        }else{
            holder.setGone(R.id.tv_reward,false)
            holder.setGone(R.id.tv_dw,false)
            // Types 0 and 1 both show minutes and differ only in whether tv is shown. Type 2 uses
            // 分 and type 3 uses 枚. Any other type leaves the text and tv visibility as an earlier
            // bind of this holder set them.
            when(type){
                0->{
                    // setVisible(false) makes the view invisible, so it keeps its space in the
                    // layout, unlike setGone.
                    holder.setVisible(R.id.tv,false)
                    holder.setText(R.id.tv_reward,item.result)
                    holder.setText(R.id.tv_dw," min")
                }
                1->{
                    holder.setVisible(R.id.tv,true)
                    holder.setText(R.id.tv_reward,item.result)
                    holder.setText(R.id.tv_dw," min")
                }
                2->{
                    holder.setVisible(R.id.tv,false)
                    holder.setText(R.id.tv_reward,item.result)
                    holder.setText(R.id.tv_dw," 分")
                }
                3->{
                    holder.setVisible(R.id.tv,false)
                    holder.setText(R.id.tv_reward,item.result)
                    holder.setText(R.id.tv_dw," 枚")
                }
            }
        }
    }
}
