/*
 * Shows a two-page tabbed mall screen. Two SmallFlowerMallTabFragment pages go into a
 * ChartsPageAdapter on the ViewPager. The CustomTabLayout and the pager each listen to the other,
 * so tapping a tab moves the page and swiping a page highlights the tab. A toolbar text action
 * opens ExchangeRecordActivity, and the activity registers itself with addActivity on create and
 * removes itself with finishActivity on destroy.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.base.BaseSimpleActivity
import com.dalralin.student.ui.adapter.ChartsPageAdapter
import com.dalralin.student.ui.fragment.SmallFlowerMallTabFragment
import com.dalralin.student.widght.CustomTabLayout
import kotlinx.android.synthetic.main.activity_small_flower_mall.*

class SmallFlowerMallActivity : BaseSimpleActivity() {
    // Built lazily on first access with index 0, and added to the pager second.
    private val sw: SmallFlowerMallTabFragment by lazy { SmallFlowerMallTabFragment.newInstance(0) }
    // Built with index 1 and added first, so it sits under the first title.
    private val xj: SmallFlowerMallTabFragment by lazy { SmallFlowerMallTabFragment.newInstance(1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity()
    }

    private fun initActivity() {
        addActivity(this)
        tvTitle.text = "小红花商城"
        tvTitle.visibility = View.VISIBLE
        tv_exchange_record.visibility=View.VISIBLE
        initToolbarNav(toolbar)
        initClick()
        initFragment()
    }

    // Tab labels matched to mFragments by position, so both lists must keep the same order and
    // length.
    var titles = arrayOf("虚拟商品","实体商品")
    var mFragments: MutableList<BaseFragment<*>> = mutableListOf()
    var manager: FragmentManager? = null
    private fun initFragment() {
        manager = supportFragmentManager
        // The add order fixes the page order: xj becomes page 0 and sw becomes page 1.
        mFragments.add(xj)
        mFragments.add(sw)
        //创建适配器
        val exerciseTestPageAdapter = ChartsPageAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mFragments)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed
        // state, and the other page stays started.
        viewPager?.adapter = exerciseTestPageAdapter
        tabs.setTabData(titles)
        tabs.setOnTabSelectListener(object : CustomTabLayout.OnTabSelectListener {
            override fun onTabSelect(position: Int) {

                // Keeps the pager in step with tab taps; reselecting a tab does nothing.
                viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {

                // Keeps the tab strip in step with swipes; without this, the highlighted tab would
                // stay on the old page after a swipe.
                tabs.currentTab = position


            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }


    private fun initClick() {
        tv_exchange_record.setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        // Only tv_exchange_record is given this listener, in initClick.
        if (v?.id == R.id.tv_exchange_record) {
            startActivity(Intent(this, ExchangeRecordActivity::class.java))
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_small_flower_mall
    }

    override fun onTranslucentStatus(): Boolean {
        return false
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addActivity call in initActivity.
        finishActivity(this)
    }
}
