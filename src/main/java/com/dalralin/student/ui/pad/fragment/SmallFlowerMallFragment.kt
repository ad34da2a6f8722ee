/*
 * Pad screen with two swipeable pages of goods under a tab strip, plus a link to the exchange
 * record. When initLazyView runs, it wires the click and adds the two tab fragments to mFragments
 * in page order. It then hands them to a pager adapter and keeps the tab strip and pager in step
 * through two listeners.
 */
package com.dalralin.student.ui.pad.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.base.BaseLayzFragment
import com.dalralin.student.ui.adapter.ChartsPageAdapter
import com.dalralin.student.ui.fragment.SmallFlowerMallTabFragment
import com.dalralin.student.widght.CustomTabLayout

/**
 * Pad form of SmallFlowerMallActivity. Argument "bundle" holds the MyInfoBean.DataBean, handed on
 * to ExchangeRecordFragment.
 */
class SmallFlowerMallFragment : BaseLayzFragment() {

    companion object {
        fun get(bundle: Bundle): SmallFlowerMallFragment {
            val fragment = SmallFlowerMallFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created lazily on first use, when initFragment adds it to the list; the argument passed to
     * newInstance differs between the two pages.
     */
    private val sw: SmallFlowerMallTabFragment by lazy { SmallFlowerMallTabFragment.newInstance(0) }
    private val xj: SmallFlowerMallTabFragment by lazy { SmallFlowerMallTabFragment.newInstance(1) }

    /**
     * titles[i] labels page i of mFragments, so the two lists must keep the same order.
     */
    var titles = arrayOf("虚拟商品", "实体商品")
    var mFragments: MutableList<BaseFragment<*>> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.fragment_small_flower_mall_pad

    override fun onBackPressedIntercept(): Boolean = false

    override fun initLazyView(view: View?, savedInstanceState: Bundle?) {
        initClick()
        initFragment()
    }

    private fun initFragment() {
        // Same page order as the phone screen: type 1 ("虚拟商品") first, then type 0.
        mFragments.add(xj)
        mFragments.add(sw)
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        val tabs = requireView().findViewById<CustomTabLayout>(R.id.tabs)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; the other
        // page stays started.
        viewPager.adapter = ChartsPageAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mFragments)
        tabs.setTabData(titles)
        tabs.setOnTabSelectListener(object : CustomTabLayout.OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tab taps move the pager, and the page listener below moves the tab on swipes, so
                // each control keeps the other in step.
                viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                tabs.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    private fun initClick() {
        requireView().findViewById<TextView>(R.id.tv_exchange_record).setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        if (v?.id == R.id.tv_exchange_record) {
            // The whole argument bundle is forwarded; with no arguments, an empty Bundle is passed
            // instead of null.
            start(ExchangeRecordFragment.get(arguments ?: Bundle()))
        }
    }
}
