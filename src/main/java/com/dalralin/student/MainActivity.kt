/*
 * Hosts four tab pages under a bottom bar and swaps which one is visible when a tab is picked.
 * onCreate first builds the tabs and wires the listener, then either creates and loads the four
 * fragments or, after a restore, looks up the instances already there. The mFragments array is the
 * shared link: the listener uses the bar's position as an index into it, so the order tabs are
 * added in initView must match the index constants.
 */
package com.dalralin.student

import android.os.Bundle
import android.view.View

import com.dalralin.student.base.BaseSimpleActivity
import com.dalralin.student.ui.fragment.HomeTabFragment
import com.dalralin.student.ui.fragment.MineTabFragment
import com.dalralin.student.ui.fragment.StudyCircleTabFragment
import com.dalralin.student.ui.fragment.StudyTabFragment
import com.dalralin.student.widght.bottombar.BottomBar
import com.dalralin.student.widght.bottombar.BottomBarTab

import me.yokeyword.fragmentation.SupportFragment

class MainActivity : BaseSimpleActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initSystem() {

    }

    companion object {
        /**
         * These values index mFragments and are the tab positions, because initView adds the tabs
         * in this same order.
         */
        private const val HOME = 0// 首页
        private const val STUDY = 1// 学习
        private const val STUDY_CIRCLE = 2// 学习圈
        private const val MINE = 3// 我的
    }

    /**
     * Being lazy, each fragment is only created when read, which happens only in the fresh-start
     * branch of onCreate, so a restored activity builds no extra instances.
     */
    private val mHome: HomeTabFragment by lazy { HomeTabFragment.get() }// 首页
    private val mStudyCircle: StudyCircleTabFragment by lazy { StudyCircleTabFragment.get() }// 学习圈
    private val mStudy: StudyTabFragment by lazy { StudyTabFragment.get() }// 学习
    private val mMine: MineTabFragment by lazy { MineTabFragment.get() }// 我的

    /**
     * Holds four slots, all null until onCreate fills them; the tab listener reads them by
     * position.
     */
    var mFragments: Array<SupportFragment?> = arrayOfNulls(4)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addActivity(this)

        initView() // 初始化视图
        initOnClick() // 初始化点击事件

        // A null bundle means a first start; otherwise the fragment manager has already restored
        // the fragments, and loading them again would add duplicates.
        if (savedInstanceState == null) {
            mFragments[HOME] = mHome
            mFragments[STUDY] = mStudy
            mFragments[STUDY_CIRCLE] = mStudyCircle
            mFragments[MINE] = mMine
            // Adds all four fragments to tab_container in one step and leaves only the one at
            // index HOME visible.
            loadMultipleRootFragment(R.id.tab_container, HOME,
                    mFragments[HOME],
                    mFragments[STUDY],
                    mFragments[STUDY_CIRCLE],
                    mFragments[MINE])
        } else {
            // 这里我们需要拿到mFragments的引用

            mFragments[HOME] = findFragment(HomeTabFragment::class.java)
            // Restored instances are looked up by class so the array points at the fragments
            // actually on screen.
            mFragments[STUDY] = findFragment(StudyTabFragment::class.java)
            mFragments[STUDY_CIRCLE] = findFragment(StudyCircleTabFragment::class.java)
            mFragments[MINE] = findFragment(MineTabFragment::class.java)
        }
    }


    override fun onNotManyClick(v: View?) {

    }

    private fun initView() {
        val home = BottomBarTab(this, R.drawable.tab_shouye2, resources.getString(R.string.tab_home))
        home.setIconBack("images/home.json")

        val study = BottomBarTab(this, R.drawable.tab_xuexi2, resources.getString(R.string.tab_study))
        study.setIconBack("images/study.json")

        val studyScrub = BottomBarTab(this, R.drawable.tab_xuexiquan2, resources.getString(R.string.tab_study_circle))
        studyScrub.setIconBack("images/study_circle.json")

        val mine = BottomBarTab(this, R.drawable.tab_wode2, resources.getString(R.string.tab_mine))
        mine.setIconBack("images/mine.json")

        // Added in order home, study, study circle, mine, giving positions 0 to 3 to match HOME,
        // STUDY, STUDY_CIRCLE and MINE.
        if (findViewById<BottomBar>(R.id.bottomBar) != null) {
            findViewById<BottomBar>(R.id.bottomBar).addItem(home)
                    .addItem(study)
                    .addItem(studyScrub)
                    .addItem(mine)
        }
    }

    private fun initOnClick() {
        val bottomBar = findViewById<BottomBar>(R.id.bottomBar)
        if (bottomBar != null) {
            bottomBar.setOnTabSelectedListener(object : BottomBar.OnTabSelectedListener {
                override fun onTabSelected(position: Int, prePosition: Int) {
                    // For example, moving from tab 0 to tab 3 shows mFragments[3], the mine page,
                    // and hides mFragments[0], the home page.
                    showHideFragment(mFragments[position], mFragments[prePosition])
                }

                override fun onTabUnselected(position: Int) {
                }

                // Picking the tab that is already selected changes nothing.
                override fun onTabReselected(position: Int) {
                }

            })
        }

    }

    override fun onTranslucentStatus(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

}
