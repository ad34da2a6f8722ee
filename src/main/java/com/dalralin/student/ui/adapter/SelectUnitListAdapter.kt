/*
 * Shows units whose rows expand to reveal their lessons. For each bind, convert rebuilds the
 * lesson container with one TextView per lesson, tagging each view with its lesson bean. The
 * holder toggles the container through ExpandableViewHoldersUtil when the menu icon is tapped. A
 * lesson tap reaches the adapter's onClick, which reads the tag and passes the bean to the
 * registered OnItemTvClickListener.
 */
package com.dalralin.student.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.UnitSharpenEarBean
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.ExpandableViewHoldersUtil

class SelectUnitListAdapter : BaseQuickAdapter<UnitSharpenEarBean.DataBean, SelectUnitListAdapter.ViewHolder>(R.layout.item_select_unit_list), View.OnClickListener {
    override fun convert(holder: ViewHolder, item: UnitSharpenEarBean.DataBean) {
        holder.setText(R.id.tv_unit, item.name)
        // Gives the expand helper the current position so a recycled holder shows the right open
        // or closed state.
        holder.bind(holder.adapterPosition)
        var ll = holder?.getView(R.id.ll_1) as LinearLayout
        // Recycled holders still hold the previous unit's lesson views, so they are cleared before
        // rebuilding.
        ll.removeAllViews()
        val list: List<UnitSharpenEarBean.DataBean.LessonListBean>? = item.getLessonList()
        // With no lessons the container stays empty after clearing.
        if (list == null || list.isEmpty())
            return
        for (bean in list) {
            var tv = TextView(context)
            // Each lesson view gets a 16 dp margin on all four sides.
            var params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(
                DensityUtil.dp2px(context, 16.0f), DensityUtil.dp2px(
                    context,
                    16.0f
                ), DensityUtil.dp2px(context, 16.0f), DensityUtil.dp2px(
                    context,
                    16.0f
                )
            );
            tv.layoutParams = params
            tv.text = bean.name
            tv.setTextColor(ContextCompat.getColor(context, R.color.textColor))
            tv.textSize = 16.0f
            tv.id = View.generateViewId()
            tv.setOnClickListener(this)
            // The bean stored here is what onClick casts back and hands to the listener.
            tv.tag = bean
            ll.addView(tv)
        }
    }


    class ViewHolder(var view: View) :
        BaseViewHolder(view), ExpandableViewHoldersUtil.Expandable, View.OnClickListener {
        var mBottomLayout: LinearLayout?
        var iv: ImageView?
        var keepOne: ExpandableViewHoldersUtil.KeepOneHolder<ViewHolder> = ExpandableViewHoldersUtil.KeepOneHolder();

        /**
         * Looks up the expandable container and menu icon once when the holder is created; the
         * container is the same ll_1 that convert fills.
         */
        init {
            mBottomLayout = getView(R.id.ll_1) as LinearLayout
            iv = getView(R.id.iv_menu) as ImageView
            iv!!.setOnClickListener(this)
        }

        override fun getExpandView(): View {
            return mBottomLayout!!
        }

        override fun onClick(v: View?) {
            when (v!!.id) {
                // Only the menu icon's id is acted on; other clicks do nothing.
                R.id.iv_menu -> keepOne.toggle(this, v as ImageView)
            }
        }

        fun bind(pos: Int) {
            keepOne.bind(this, pos)
        }

    }

    /**
     * Stays null until setOnItemTvClickListener is called; until then lesson taps are ignored.
     */
    private var l: OnItemTvClickListener? = null

    interface OnItemTvClickListener {
        fun onTv(bean: UnitSharpenEarBean.DataBean.LessonListBean)
    }

    fun setOnItemTvClickListener(listener: OnItemTvClickListener) {
        this.l = listener
    }

    /**
     * Handles taps on the generated lesson views; the tag cast expects the bean set in convert.
     */
    override fun onClick(v: View?) {
        if(v==null) return
        l?.onTv(v.tag as UnitSharpenEarBean.DataBean.LessonListBean)
    }


}
