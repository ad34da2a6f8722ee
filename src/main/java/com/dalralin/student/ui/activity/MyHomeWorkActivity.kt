/*
 * Shows the student's homework in two tabs, not submitted and submitted, each held as a fragment
 * in a ViewPager. The tab bar and the pager are kept in step both ways. Picking a tab sets the
 * pager's current item, and swiping the pager selects the matching tab. Tabs and pages are matched
 * by position, so titles must stay in the same order as the fragments are added.
 */
package com.dalralin.student.ui.activity

import android.content.pm.ActivityInfo
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.contract.IHomeWorkContract
import com.dalralin.student.presenter.MyHomeWorkPresenter
import com.dalralin.student.ui.adapter.ChartsPageAdapter
import com.dalralin.student.ui.fragment.FinishFragment
import com.dalralin.student.ui.fragment.NoFinishFragment
import com.dalralin.student.widght.CustomTabLayout
import kotlinx.android.synthetic.main.activity_my_homework.*

/**
 * 我的作业页
 */
class MyHomeWorkActivity : BaseActivity<MyHomeWorkPresenter>(), IHomeWorkContract.View {

    var manager: FragmentManager? = null
    var titles = arrayOf("未提交", "已提交")
    // Filled once in initFragment, with noFinish at index 0 and finish at index 1 to match titles.
    val fragments: MutableList<BaseFragment<*>> = arrayListOf()
    // Created on first access, which is when initFragment adds it to fragments.
    val noFinish: NoFinishFragment by lazy { NoFinishFragment.get() }
    val finish: FinishFragment by lazy { FinishFragment.get() }

    override fun initPresenter() = MyHomeWorkPresenter(this)

    override fun initActivity() {
        // Pairs with the finishActivity call in onDestroy.
        addActivity(this@MyHomeWorkActivity)
        tvTitle.text = "我的作业"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        initFragment()
        initClick()
    }

    override fun initSystem() {
        super.initSystem()
        requestedOrientation =
            if (!isPad()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT /** 竖屏，phone 的设置 */
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE    /** 横屏，pad 的设置  */
    }

    /** 加载tab页面 */
    private fun initFragment() {
        manager = supportFragmentManager
        fragments.add(noFinish)
        fragments.add(finish)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the fragment on the visible page is
        // resumed; the other one is held at started.
        val pageAdapter = ChartsPageAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments)
        viewPager?.run { adapter = pageAdapter }
        tabs.setTabData(titles)
        tabs.setOnTabSelectListener(object : CustomTabLayout.OnTabSelectListener {
            // Moves the pager when a tab is tapped.
            override fun onTabSelect(position: Int) {
                viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Moves the tab highlight when the pager is swiped, so both stay on the same index.
            override fun onPageSelected(position: Int) {
                tabs.setCurrentTab(position)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this@MyHomeWorkActivity)
    }

    /** 点击事件 */
    private fun initClick() {}

    override fun getLayoutId() = R.layout.activity_my_homework
    override fun onStatusBarDark() = true
    override fun onStatusBarLoad() = true
}
