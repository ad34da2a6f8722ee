/*
 * Shows two switches, one for homework notifications and one for school notifications, and keeps
 * them in step with UserConfig. initActivity first runs initView, which sets the title and toolbar
 * and loads each switch's state from UserConfig. It then runs initClick, which attaches listeners
 * that pass every later toggle back to UserConfig. The presenter is created, but this screen never
 * calls it.
 */
package com.dalralin.student.ui.activity

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.contract.INoticeSettingContract
import com.dalralin.student.presenter.NoticeSettingPresenter
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.widght.SuperTextView

/**
 *通知设置
 */
class NoticeSettingActivity: BaseActivity<NoticeSettingPresenter>(),INoticeSettingContract.View {

    override fun initPresenter(): NoticeSettingPresenter {
        return NoticeSettingPresenter(this)
    }

    /**
     * Order matters here: the switches are set from UserConfig before any listener exists, so
     * restoring the saved state does not trigger a write back.
     */
    override fun initActivity() {
        initView()
        initClick()
    }

    private fun initClick() {
        val superTextView1 = findViewById<SuperTextView>(R.id.stv_notice_homework_setting)
        // Each toggle passes the new checked state straight to UserConfig, with no confirmation or
        // undo step.
        superTextView1.setOnSuperTextViewCheckedChangedListener(object:SuperTextView.OnSuperCheckedChangedListener(){
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                UserConfig.setHomeWorkNotice(isChecked)
            }
        })
        val superTextView2 = findViewById<SuperTextView>(R.id.stv_notice_school_setting)
        superTextView2.setOnSuperTextViewCheckedChangedListener(object:SuperTextView.OnSuperCheckedChangedListener(){
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                UserConfig.setSchoolNotice(isChecked)
            }
        })
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvTitle).text = "通知设置"
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        initToolbarNav(toolbar)
        val superTextView1 = findViewById<SuperTextView>(R.id.stv_notice_homework_setting)
        // Restores the homework switch from UserConfig; initClick looks up the same two view IDs
        // again to attach its listeners.
        superTextView1.setCbChecked(UserConfig.getHomeWorkNotice())
        val superTextView2 = findViewById<SuperTextView>(R.id.stv_notice_school_setting)
        superTextView2.setCbChecked(UserConfig.getSchoolNotice())
    }
    override fun getLayoutId(): Int =R.layout.activity_notice_setting

    override fun onStatusBarDark(): Boolean =true

    override fun onStatusBarLoad(): Boolean =true

    override fun onTranslucentStatus(): Boolean =false


}
