/*
 * Once the list has laid out rows, measures a row and the cl layout and pads the adapter with
 * blank footers one row tall; the listener removes itself so this runs once.
 */
package com.dalralin.student.ui.activity

import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalralin.student.R
import com.dalralin.student.tools.DensityUtil

internal class RecyclerGlobalLayoutListener(private val activity: InterestingDubbingDubbingActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Returning keeps the listener registered, so a later layout pass retries until a child
        // exists.
        if (activity.findViewById<RecyclerView>(R.id.rv).childCount <= 0) {
            return
        }
        activity.findViewById<RecyclerView>(R.id.rv).viewTreeObserver.removeOnGlobalLayoutListener(this)
        // 第一个可见item的高度
        activity.itemHeight = (activity.findViewById<RecyclerView>(R.id.rv).layoutManager as LinearLayoutManager).findViewByPosition((activity.findViewById<RecyclerView>(R.id.rv).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())?.measuredHeight!!

        // 获取布局cl的高度
        activity.height = activity.findViewById<ConstraintLayout>(R.id.cl).measuredHeight
        // Example: with a 2000 px screen, 211 dp taken as 633 px, cl at 600 px and rows of 200 px,
        // this gives 767 / 200 = 3 footers. A result below 1 makes the range empty and adds none.
        val footerCount = (DensityUtil.getScreenHeight(activity) - DensityUtil.dp2px(activity, 211f) - activity.height) / activity.itemHeight
        for (i in 1..footerCount) {
            val linearLayout = LinearLayout(activity)
            val linearParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.itemHeight)
            linearLayout.layoutParams = linearParams
            activity.mInterestingDubbingDubbingAdapter.addFooterView(linearLayout, i + 1)
        }
    }
}
