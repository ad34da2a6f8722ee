/*
 * Shows a two-page dubbing screen: a ViewPager holds two InterestingDubbingFragment pages, and
 * both pages get the launching intent's "source" extra, or -1 when it is absent. onCreate runs
 * initActivity, which calls addActivity, sets up the toolbar, wires the search icon and builds the
 * pages. Two listeners keep the tab strip and the pager in step. onDestroy passes the activity to
 * finishActivity.
 */
package com.dalralin.student.ui.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.base.BaseSimpleActivity
import com.dalralin.student.ui.adapter.ChartsPageAdapter
import com.dalralin.student.ui.fragment.InterestingDubbingFragment
import com.dalralin.student.widght.CustomTabLayout
import kotlinx.android.synthetic.main.activity_interesting_dubbing.*

/**
 * @Description :趣配音
 */

class InterestingDubbingActivity :BaseSimpleActivity(){
    // The values 1 and 0 are passed as newInstance's first argument, which tells the two pages
    // apart.
    private val FLAG_VIDEO = 1
    private var FLAG_BOOK = 0

    private lateinit var manager: FragmentManager
    private val mFragments: MutableList<BaseFragment<*>> = ArrayList()
    // Tab index equals page index, so this order must match the order in which initFragment adds
    // the fragments.
    var titles = arrayOf("实境配音","教材配音")

    //实境配音
    private val sjpy by lazy {
        InterestingDubbingFragment.newInstance(FLAG_VIDEO,intent.getIntExtra("source",-1))
    }

    //教材配音
    private val jcpy by lazy {
        InterestingDubbingFragment.newInstance(FLAG_BOOK,intent.getIntExtra("source",-1))
    }
    override fun getLayoutId() : Int {
        return R.layout.activity_interesting_dubbing
    }
    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onTranslucentStatus(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity()
    }

    private fun initActivity(){
        addActivity(this)
        tvTitle.text = "趣配音"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        initClick()
        initFragment()
    }
    private fun initFragment(){
        this.manager = supportFragmentManager
        mFragments.add(sjpy)
        mFragments.add(jcpy)
        // With this behavior only the visible page reaches RESUMED, and the other page stops at
        // STARTED.
        val mChartsAdapter = ChartsPageAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mFragments)
        viewPager?.adapter = mChartsAdapter
        tabs.setTabData(titles)
        // Picking a tab moves the pager, and onPageSelected moves the tab back, so a swipe or a
        // tap leaves both on the same index.
        tabs.setOnTabSelectListener(object : CustomTabLayout.OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                viewPager.currentItem = position
            }
            override fun onTabReselect(position: Int) {

            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                tabs.currentTab = position
            }

        })
    }

    private fun initClick(){
        iv_kcb.setOnClickListener (this)
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    // Only iv_kcb is matched, and it shows a toast. Other ids and a null view do nothing.
    override fun onNotManyClick(v: View?) {
        when(v?.id){
            R.id.iv_kcb -> showDefaultToast("搜索")
        }
    }
}
