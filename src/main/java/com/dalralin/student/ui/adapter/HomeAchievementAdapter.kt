package com.dalralin.student.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalralin.student.R
import com.dalralin.student.bean.HomeBean
import com.dalralin.student.ui.adapter.holder.BaseVHolder

class HomeAchievementAdapter : BaseQuickAdapter<HomeBean.DataBean.AchievementBean,BaseVHolder>(R.layout.item_home_achievement) {
    override fun convert(holder: BaseVHolder, item: HomeBean.DataBean.AchievementBean) {
        // The divider is hidden on the last item; getDefItemCount() counts data items only.
        // getViewOrNull lets layouts without a line view pass.
        if (holder.adapterPosition==getDefItemCount()-1){
            holder.getViewOrNull<View>(R.id.line)?.visibility=View.GONE
        }else{
            holder.getViewOrNull<View>(R.id.line)?.visibility=View.VISIBLE
        }
        holder.setText(R.id.tv_name,item.name)
        holder.setText(R.id.tv_time,"成就达成时间："+item.addTime)
        holder.setText(R.id.tv_content,"成就内容："+item.content)
        holder.showImageForNet(R.id.iv_image,item.picUrl)
    }

}
