/*
 * Each tab keeps the index it had when added as tabPosition, and its click handler uses that index
 * to look up tabs. The lookup relies on tabs staying in the order they were added. currentPosition
 * starts at 0, so the tab added first is marked selected before any tap. addItem returns the bar
 * so additions can be chained.
 */
package com.dalralin.student.widght.bottombar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Row of BottomBarTabs of equal width. The first tab added starts selected. A tap on another tab
 * selects it and reports onTabSelected(new, previous) and onTabUnselected(previous); a tap on the
 * selected tab reports onTabReselected.
 */
class BottomBar : LinearLayout {

    private val tabs = ArrayList<BottomBarTab>()
    private var currentPosition = 0
    private var listener: OnTabSelectedListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        orientation = HORIZONTAL
    }

    fun addItem(tab: BottomBarTab): BottomBar {
        tab.tabPosition = tabs.size
        tab.setOnClickListener {
            val position = tab.tabPosition
            if (position == currentPosition) {
                listener?.onTabReselected(position)
            } else {
                val prePosition = currentPosition
                currentPosition = position
                // The new tab is selected and the old one cleared before either callback runs, so
                // a listener that inspects the bar sees the new selection. onTabSelected always
                // comes before onTabUnselected.
                tab.isSelected = true
                tabs[prePosition].isSelected = false
                listener?.onTabSelected(position, prePosition)
                listener?.onTabUnselected(prePosition)
            }
        }
        // Only the tab added while tabs is empty matches currentPosition 0. For example, the third
        // tab gets tabPosition 2 and starts unselected.
        tab.isSelected = tab.tabPosition == currentPosition
        tabs.add(tab)
        addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        return this
    }

    fun setOnTabSelectedListener(onTabSelectedListener: OnTabSelectedListener) {
        listener = onTabSelectedListener
    }

    interface OnTabSelectedListener {
        fun onTabSelected(position: Int, prePosition: Int)

        fun onTabUnselected(position: Int)

        fun onTabReselected(position: Int)
    }
}
