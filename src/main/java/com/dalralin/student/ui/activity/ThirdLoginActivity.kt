/*
 * Screen with a toolbar title and a jump view. On start it registers itself through addActivity,
 * sets the title text and makes it visible, shows tv_jump and wires toolbar navigation. Its
 * presenter is created in initPresenter, but nothing in the activity calls it, and the activity
 * sets no click listeners of its own.
 */
package com.dalralin.student.ui.activity

import android.view.View
import android.widget.TextView

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.contract.IThirdLoginContract
import com.dalralin.student.presenter.ThirdLoginPresenter

class ThirdLoginActivity : BaseActivity<ThirdLoginPresenter>(), IThirdLoginContract.View {

    override fun initPresenter(): ThirdLoginPresenter {
        return ThirdLoginPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_third_login
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun initActivity() {
        addActivity(this)
        findViewById<TextView>(R.id.tvTitle).text = "绑定手机号"
        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_jump).visibility = View.VISIBLE
        initToolbarNav(findViewById(R.id.toolbar))
    }

}
