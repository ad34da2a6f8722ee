/*
 * Renders each month as a header row with a block of day entries, and reports a tapped day to one
 * listener. convert first binds the holder to its position through its KeepOneHolder. It then
 * rebuilds the day TextViews in ll_1, each carrying its DayListBean as its tag. onClick reads that
 * tag back and passes it to l. The nested ViewHolder hands taps on iv_menu to keepOne.toggle.
 */
package com.dalralin.student.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalralin.student.R
import com.dalralin.student.bean.MyStudyReportBean
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.tools.ExpandableViewHoldersUtil

class AcademicReportMonthAdapter : BaseQuickAdapter<MyStudyReportBean.DataBean.MonthListBean, AcademicReportMonthAdapter.ViewHolder>(R.layout.item_academic_report_month) ,View.OnClickListener {
    private var l : OnItemTvClickListener? = null

    override fun convert(holder: ViewHolder, item: MyStudyReportBean.DataBean.MonthListBean) {
        holder.bind(holder.adapterPosition)
        val mLinearLayout = holder.getView<LinearLayout>(R.id.ll_1)
        holder.setText(R.id.tv_month_title, item.month)
        holder.setText(R.id.tv_interval_time, item.intervalTime)
        val dayList = item.dayList
        // Only views tagged with a DayListBean are removed, so static children of ll_1 stay and a
        // recycled row does not pile up old days. Walking from the last index down keeps the
        // remaining indices valid while removing.
        for (i in mLinearLayout.childCount - 1 downTo 0) {
            if (mLinearLayout.getChildAt(i).tag is MyStudyReportBean.DataBean.MonthListBean.DayListBean) mLinearLayout.removeViewAt(i)
        }
        // A null or empty dayList leaves ll_1 with only its static children.
        if (!dayList.isNullOrEmpty()){
            dayList.forEach {
                val mTextView = TextView(context)
                // Each day view gets a 16dp margin on all four sides, converted to pixels.
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
                layoutParams.leftMargin = DensityUtil.dp2px(context,16f)
                layoutParams.topMargin =DensityUtil.dp2px(context,16f)
                layoutParams.bottomMargin =DensityUtil.dp2px(context,16f)
                layoutParams.rightMargin =DensityUtil.dp2px(context,16f)
                mTextView.layoutParams = layoutParams
                mTextView.text = it.day
                mTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,ContextCompat.getDrawable(context,R.drawable.icon_right),null)
                mTextView.setTextColor(ContextCompat.getColor(context,R.color.textColor))
                mTextView.textSize =16f
                mTextView.id = View.generateViewId()
                mTextView.setOnClickListener(this)
                // onClick casts this tag back, so it must stay a DayListBean, matching the removal
                // check above.
                mTextView.tag = it
                mLinearLayout.addView(mTextView)
            }
        }
    }

    fun setOnItemTvClickListener(listener: OnItemTvClickListener) {
        this.l = listener
    }

    override fun onClick(v: View?) {
        // The cast relies on this adapter being the click listener only for the day views built in
        // convert.
        v?.let {  l?.onTv(v.tag as MyStudyReportBean.DataBean.MonthListBean.DayListBean) }
    }

    /**
     * Looks up ll_1 and iv_menu once at construction and registers itself as the iv_menu click
     * listener. getExpandView returns ll_1.
     */
    class ViewHolder(var view: View) : BaseViewHolder(view), ExpandableViewHoldersUtil.Expandable,View.OnClickListener{
        override fun getExpandView(): View {
            // mBottomLayout is assigned in init, so it is already set by the time this is called.
            return mBottomLayout!!
        }
        /**
         * Each holder creates its own KeepOneHolder rather than sharing one across rows.
         */
        var keepOne: ExpandableViewHoldersUtil.KeepOneHolder<ViewHolder> =
            ExpandableViewHoldersUtil.KeepOneHolder()
        var mBottomLayout: LinearLayout? = null
        var iv: ImageView? = null
        override fun onClick(v: View?) {
            // Taps on any other view are ignored.
            if (v!!.id == R.id.iv_menu) keepOne.toggle(this, v as ImageView)
        }
        init {
           mBottomLayout = getView<LinearLayout>(R.id.ll_1)
           iv = getView<ImageView>(R.id.iv_menu)
           iv!!.setOnClickListener(this)
        }

        fun bind(pos: Int) {
              keepOne.bind(this, pos)
        }

    }
    interface  OnItemTvClickListener{
        fun onTv(bean : MyStudyReportBean.DataBean.MonthListBean.DayListBean)
    }

}
