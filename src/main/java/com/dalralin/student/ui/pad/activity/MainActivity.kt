/*
 * Pad home screen: it inflates the pad main layout, calls addActivity on creation, puts
 * HomeTabFragment.get() into main_nav_host_fragment as the root fragment, and calls finishActivity
 * when destroyed.
 */
package com.dalralin.student.ui.pad.activity

import android.os.Bundle
import android.view.View
import com.dalralin.student.R
import com.dalralin.student.base.BaseSimpleActivity
import com.dalralin.student.ui.fragment.HomeTabFragment

class MainActivity:BaseSimpleActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_main_pad
    }

    override fun onTranslucentStatus(): Boolean = true

    // 设置状态栏深色浅色
    override fun onStatusBarDark(): Boolean = true

    override fun onStatusBarLoad(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addActivity(this)
        loadRootFragment(R.id.main_nav_host_fragment,HomeTabFragment.get())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the addActivity call made in onCreate.
        finishActivity(this)
    }

    override fun onNotManyClick(v: View?) {

    }
}
