/*
 * Shows the permission settings page with the app name as its title and returns RESULT_OK to the
 * caller when it closes. Both the toolbar back arrow and view_btn set that result before
 * finishing. initSystem locks phones to portrait and tablets to landscape.
 */
package com.dalralin.student.ui.activity

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dalralin.student.R
import com.dalralin.student.base.BaseSimpleActivity

/**
 * 权限设置页面
 */
class PermissionActivity : BaseSimpleActivity() {

    override fun getLayoutId(): Int = R.layout.activity_permission

    override fun onStatusBarDark(): Boolean =true

    override fun onStatusBarLoad(): Boolean =true

    override fun onTranslucentStatus(): Boolean =false

    override fun initSystem() {
        super.initSystem()
        //适配pad与手机旋转
        if (!isPad()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tvTitle).text = resources.getString(R.string.app_name)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.icon_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        // The activity itself is the click listener, so taps arrive in onNotManyClick.
        findViewById<TextView>(R.id.view_btn).setOnClickListener(this)
    }

    override fun onNotManyClick(view: View?) {
        when (view?.id) {
            // Gives the same result as the toolbar arrow, so the caller sees RESULT_OK whichever
            // of these controls the user leaves through.
            R.id.view_btn -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

}
