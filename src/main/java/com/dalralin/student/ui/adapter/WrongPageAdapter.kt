/*
 * Adds the stored view for a position to the pager's container when the pager asks for it, and
 * returns that same view as the page key. On destroy it removes the view again, so the list
 * instances are reused and never recreated.
 */
package com.dalralin.student.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pager over ready-made views, one page each, in list order.
 */
class WrongPageAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
