/*
 * Hosts three MyWorksTabFragment pages in a ViewPager, with a tab strip kept in step in both
 * directions. The title array order matches the order the fragments are added, so a tab index
 * equals a pager index. The toolbar button switches between edit and done modes, storing the mode
 * in its tag. On every switch it posts an EditMyWorksEvent through EventBus so any subscribed
 * listeners can react.
 */
package com.dalralin.student.ui.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.base.BaseSimpleActivity
import com.dalralin.student.tools.event.EditMyWorksEvent
import com.dalralin.student.ui.adapter.ChartsPageAdapter
import com.dalralin.student.ui.fragment.MyWorksTabFragment
import com.dalralin.student.widght.CustomTabLayout
import kotlinx.android.synthetic.main.activity_my_works.*
import org.greenrobot.eventbus.EventBus

/**
 * 我的作品
 */
@Suppress("UNCHECKED_CAST")
class MyWorksActivity : BaseSimpleActivity() {

    /**
     * Index order must stay aligned with the order of the fragments added in searchResult.
     */
    var titles: Array<String> = arrayOf("趣配音","教材跟读","单词听写")

    //初始化各个Fragment
    private val qpy: MyWorksTabFragment by lazy {
        // Each fragment is created lazily once per activity instance. The arguments 1, 2 and 3
        // follow the title order.
        MyWorksTabFragment.newInstance(1)
    }
    private val jcgd: MyWorksTabFragment by lazy {
        MyWorksTabFragment.newInstance(2)
    }
    private val dctx: MyWorksTabFragment by lazy {
        MyWorksTabFragment.newInstance(3)
    }

    var mFragments: MutableList<BaseFragment<*>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setup is started here directly, after the base onCreate has run.
        initActivity()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_works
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

    fun initActivity() {
        addActivity(this)
        tvTitle.text = "我的作品"
        tvTitle.visibility = View.VISIBLE
        tv_jump.text = "编辑"
        // The tag holds the edit mode: 1001 means idle with the "编辑" label, and 1002 means editing
        // with the "完成" label.
        tv_jump.tag = 1001
        tv_jump.visibility = View.VISIBLE
        tv_jump.setTextColor(ContextCompat.getColor(this, R.color.textColor))
        initToolbarNav(toolbar)

        initClick()

        searchResult()
    }

    private fun initClick() {
        tv_jump.setOnClickListener(this)
    }

    private fun searchResult() {
        /** ------ Fragment的创建 ------ */
        //先清空fragment
        //初始化
        if (mFragments == null) {
            // The list is created on the first call and cleared on later calls, so repeated calls
            // do not duplicate the pages.
            mFragments = ArrayList()
        } else {
            mFragments?.clear()
        }
        //设置不同的Fagment
        mFragments?.add(qpy)
        mFragments?.add(jcgd)
        mFragments?.add(dctx)

        val adapter = ChartsPageAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mFragments)

        // With only three pages this keeps every fragment attached. Under
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible fragment is resumed.
        viewPager?.offscreenPageLimit = 3
        viewPager?.adapter = adapter

        tabs.setTabData(titles)
        tabs.setOnTabSelectListener(object : CustomTabLayout.OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tab taps move the pager, and the page listener below moves the tab, keeping both
                // in step.
                viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                tabs.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.tv_jump -> {
                // The tag is boxed, and == compares by equals. On the first tap, 1001 matches, so
                // the tag becomes 1002 and EditMyWorksEvent(1001) is posted. The next tap posts
                // 1002 and restores the tag to 1001.
                if (tv_jump.tag == 1001) {
                    tv_jump.tag = 1002
                    tv_jump.text = "完成"
                    EventBus.getDefault().post(EditMyWorksEvent(1001))
                } else if (tv_jump.tag == 1002) {
                    tv_jump.tag = 1001
                    tv_jump.text = "编辑"
                    EventBus.getDefault().post(EditMyWorksEvent(1002))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addActivity call in initActivity.
        finishActivity(this)
    }
}
