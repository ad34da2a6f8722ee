/*
 * Shows five ranking lists as pages of a ViewPager, each paired with a tab in a CustomTabLayout.
 * onCreate calls initActivity, which styles the toolbar and then calls searchResult. searchResult
 * gathers the five fragments, attaches them to the pager through ChartsPageAdapter and wires
 * listeners both ways: tapping a tab moves the pager, and swiping the pager moves the tab
 * highlight. Tab position and page position share one index, so the order of titles and the order
 * of fragments must match.
 */
package com.dalralin.student.ui.activity

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.base.BaseSimpleActivity
import com.dalralin.student.ui.adapter.ChartsPageAdapter
import com.dalralin.student.ui.fragment.ChartsTabFragment
import com.dalralin.student.widght.CustomTabLayout

import kotlinx.android.synthetic.main.activity_charts.*

@SuppressLint("Registered")
class ChartsActivity : BaseSimpleActivity() {

    // Filled by searchResult in the same order as titles, so index n is both page n and tab n.
    var chartsFragments: MutableList<BaseFragment<*>>? = null
    // Five titles, one per tab; the count must equal the number of fragments added in
    // searchResult, or tabs and pages stop lining up.
    var titles = arrayOf("提交榜", "积极榜", "评分榜", "勋章榜", "光荣榜")
    // Each lazy fragment is built once, on first access, with its index 0 to 4, and later accesses
    // return that same instance.
    private val zk by lazy { ChartsTabFragment.newInstance(0) }
    private val zjj by lazy { ChartsTabFragment.newInstance(1) }
    private val pfzg by lazy { ChartsTabFragment.newInstance(2) }
    private val xzb by lazy { ChartsTabFragment.newInstance(3) }
    private val grb by lazy { ChartsTabFragment.newInstance(4) }

    override fun getLayoutId(): Int {
        return R.layout.activity_charts
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun initSystem() {
        super.initSystem()
        // Landscape when isPad() is true, portrait otherwise.
        requestedOrientation = if (isPad()) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }


    override fun onTranslucentStatus(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return false
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onNotManyClick(view: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity()
    }

    fun initActivity() {
        addActivity(this)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        tvTitle.text = "排行榜"
        tvTitle.visibility = View.VISIBLE
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.white))

        initToolbarNavWhite(toolbar)

        searchResult()
    }

    private fun searchResult() {
        // An existing list is cleared rather than appended to, so a second call still holds 5
        // fragments, not 10.
        if (chartsFragments == null) {
            chartsFragments = ArrayList()
        } else {
            chartsFragments?.clear()
        }
        chartsFragments?.apply {
            add(zk)
            add(zjj)
            add(pfzg)
            add(xzb)
            add(grb)
        }
        // With this behavior flag, only the fragment of the visible page is moved to the resumed
        // state.
        val pagerAdapter = ChartsPageAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, chartsFragments)
        viewPager?.run {
            adapter = pagerAdapter
        }
        tabs.apply {
            setTabData(titles)
            setOnTabSelectListener(object : CustomTabLayout.OnTabSelectListener {
                override fun onTabReselect(position: Int) {

                }

                // A tab tap selects the page at the same index.
                override fun onTabSelect(position: Int) {
                    viewPager.currentItem = position
                }
            })
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the tab highlight in step when the user swipes between pages.
            override fun onPageSelected(position: Int) {
                tabs.setCurrentTab(position)
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with addActivity(this) in initActivity.
        finishActivity(this)
    }
}
