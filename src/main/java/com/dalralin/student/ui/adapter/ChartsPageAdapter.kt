package com.dalralin.student.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pager over a fixed list of fragments, one page each, in list order. A null list gives no pages.
 * behavior is a FragmentPagerAdapter BEHAVIOR_* value.
 */
class ChartsPageAdapter(
    fm: FragmentManager,
    behavior: Int,
    private val fragments: List<Fragment>?
) : FragmentPagerAdapter(fm, behavior) {

    override fun getItem(position: Int): Fragment = fragments!![position]

    override fun getCount(): Int = fragments?.size ?: 0
}
