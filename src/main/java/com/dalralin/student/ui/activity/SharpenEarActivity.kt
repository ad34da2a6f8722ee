/*
 * Shows three lists built by SharpenEarTabFragment, one each for the Book, Video and SJVideo
 * kinds, and all three get the same "source" extra from the launching intent. On phones the screen
 * is locked to portrait and the fragments sit in a ViewPager kept in step with a CustomTabLayout.
 * On pads the screen is locked to landscape and all three are loaded into one container, with a
 * side-menu RecyclerView switching between them by show and hide. Both paths fill the shared
 * mFragments list in the same order as titles, so a tab, page or menu index picks the matching
 * fragment.
 */
package com.dalralin.student.ui.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.base.BaseSimpleActivity
import com.dalralin.student.bean.InterestingDubbingTypeBean
import com.dalralin.student.tools.DensityUtil
import com.dalralin.student.ui.adapter.ChartsPageAdapter
import com.dalralin.student.ui.adapter.driver.LayoutSpacesItemDecoration
import com.dalralin.student.ui.fragment.SharpenEarTabFragment
import com.dalralin.student.ui.pad.activity.MineDetailActivity
import com.dalralin.student.widght.CustomTabLayout
import me.yokeyword.fragmentation.ISupportFragment

/**
 * Description: 磨耳朵
 */

class SharpenEarActivity : BaseSimpleActivity() {

    private var toolbar: Toolbar? = null
    private var viewPager: ViewPager? = null
    private var tabs: CustomTabLayout? = null

    /**
     * Only set in setFragmentPad, so on phones it stays uninitialized and must not be read.
     */
    lateinit var mAdapter: MineDetailActivity.MenuAdapter
    private var rv: RecyclerView? = null
    /**
     * Order matches the Book, Video and SJVideo constants and the order fragments are added, so
     * index 1 is both the "教材视频" tab and the jcsp fragment.
     */
    private var titles = arrayOf("教材课本", "教材视频", "实境视频")

    private var tvTitle: TextView? = null
    //侧菜单点击前一个的位置
    private var prePosition = 0
    /**
     * Each fragment is built on first access from a setFragment method and reused afterwards; when
     * the intent has no "source" extra it gets -1.
     */
    private val jckb by lazy { SharpenEarTabFragment.newInstance(Book, intent.getIntExtra("source", -1)) }
    private val jcsp by lazy { SharpenEarTabFragment.newInstance(Video, intent.getIntExtra("source", -1)) }
    private val sjsp by lazy { SharpenEarTabFragment.newInstance(SJVideo, intent.getIntExtra("source", -1)) }
    /**
     * Null until the first setFragment call; later calls clear it and add the same three lazy
     * instances again.
     */
    var mFragments: MutableList<BaseFragment<*>>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_sharpen_ears//布局
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity()
    }

    companion object {
        private const val Book = 0        // 教材课本
        private const val Video = 1  // 教材视频
        private const val SJVideo = 2 // 实境视频
    }

    override fun initSystem() {
        super.initSystem()
        // Runs from the base class setup; isPad decides both the orientation here and the layout
        // path in initActivity.
        setRequestedOrientation(if (!isPad()) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        })
    }

    fun initActivity() {
        // Registered here and removed again by finishActivity in onDestroy.
        addActivity(this)
        initView()  //绑定ui
        tvTitle?.text = "磨耳朵"
        tvTitle?.visibility = View.VISIBLE
        toolbar?.let { initToolbarNav(it) }  //绑定toolbar
        if (isPad()) {
            setFragmentPad()  //如果是pad就走这个方法
        } else {
            setFragmentPhone()  //如果是手机走这个方法
        }


    }

    private fun setFragmentPad() {
        if (mFragments == null) {
            mFragments = ArrayList()
        } else {
            mFragments!!.clear()
        }
        mFragments!!.add(jckb)
        mFragments!!.add(jcsp)
        mFragments!!.add(sjsp)
        // Loads all three fragments into the container and shows index 0, which is why prePosition
        // starts at 0.
        this.loadMultipleRootFragment(R.id.sharpen_ears_nav_host_fragment, 0, mFragments!![0], mFragments!![1], mFragments!![2])
        mAdapter = MineDetailActivity.MenuAdapter()
        rv?.addItemDecoration(LayoutSpacesItemDecoration(this, LinearLayout.VERTICAL, DensityUtil.dp2px(this, 16f), ContextCompat.getColor(this, R.color.transparent)))
        rv?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv?.adapter = mAdapter
        // i is the clicked menu row, which equals the fragment index because the menu is built
        // from titles in the same order; for example, from the start state tapping row 2 shows
        // sjsp, hides jckb and sets prePosition to 2.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            mAdapter.setSelection(i)
            mAdapter.notifyDataSetChanged()
            showHideFragment(mFragments!![i],mFragments!![prePosition])
            prePosition = i
        }
        // Each menu bean takes its index as id, so ids run 0 to 2.
        for (i in titles.indices) {
            val bean = InterestingDubbingTypeBean.DataBean()
            bean.id = i.toLong()
            bean.name = titles[i]
            menuList.add(bean)
        }
        mAdapter.addData(menuList)
    }

    /**
     * Filled only on the pad path before being handed to the adapter.
     */
    var menuList: MutableList<InterestingDubbingTypeBean.DataBean> = ArrayList()

    /**
     * 绑定ui
     */
    private fun initView() {
        tvTitle = findViewById(R.id.tvTitle)  //标题
        // The toolbar id comes from the picture library's R class, not the app's own.
        toolbar = findViewById(com.luck.picture.lib.R.id.toolbar)  //toolbar
        viewPager = findViewById(R.id.viewpager) //页面滑动全局变量
        tabs = findViewById(R.id.tabs) //tabLayout
        rv = findViewById(R.id.rv)  //pad菜单
    }

    /**
     * 如果是手机走这个方法,加载fragment
     */
    private fun setFragmentPhone() {
        if (mFragments == null) {
            mFragments = ArrayList()
        } else {
            mFragments!!.clear()
        }
        mFragments!!.add(jckb)
        mFragments!!.add(jcsp)
        mFragments!!.add(sjsp)
        // With this behavior only the page on screen reaches the resumed state; the others are
        // held at started.
        val adapter = ChartsPageAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, mFragments!!)
        viewPager?.adapter = adapter
        tabs?.setTabData(titles)
        // Tab taps move the pager, and the page listener below moves the tab on swipes, so the two
        // stay in sync both ways.
        tabs?.setOnTabSelectListener(object : CustomTabLayout.OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager?.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                tabs?.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * 设置状态栏
     * @return Boolean
     */
    override fun onStatusBarLoad() = true

    override fun onTranslucentStatus() = false

    override fun onStatusBarDark() = true

    /**
     * 点击事件
     * @param v View
     */
    override fun onNotManyClick(v: View?) {
    }


    /**
     * 销毁时从集合里移除此activity
     */
    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

}
