/*
 * Shows two notification switches, homework and school. Their checked states are read from
 * UserConfig when the view is set up and written back to UserConfig each time the user toggles
 * one.
 */
package com.dalralin.student.ui.pad.fragment

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.contract.INoticeSettingContract
import com.dalralin.student.presenter.NoticeSettingPresenter
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.widght.SuperTextView
import kotlinx.android.synthetic.main.fragment_notice_setting_pad.*

class NoticeSettingFragment : BaseFragment<NoticeSettingPresenter>(), INoticeSettingContract.View {
    override fun createPresenter(): NoticeSettingPresenter {
        return NoticeSettingPresenter(this)
    }



    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        // initView runs before initClick, so the stored states are applied before any listener is
        // attached, and loading them writes nothing back to UserConfig.
        initView()
        initClick()
    }

    private fun initClick() {
        stv_notice_homework_setting.setOnSuperTextViewCheckedChangedListener(object :SuperTextView.OnSuperCheckedChangedListener(){
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Each toggle is saved immediately; there is no separate save step.
                UserConfig.setHomeWorkNotice(isChecked)
            }
        })
        stv_notice_school_setting.setOnSuperTextViewCheckedChangedListener(object :SuperTextView.OnSuperCheckedChangedListener(){
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                UserConfig.setSchoolNotice(isChecked)
            }
        })
    }

    private fun initView() {
        stv_notice_homework_setting.setCbChecked(UserConfig.getHomeWorkNotice())
        stv_notice_school_setting.setCbChecked(UserConfig.getSchoolNotice())
    }



    override fun getLayoutId(): Int {
        return R.layout.fragment_notice_setting_pad
    }

    override fun onNotManyClick(v: View?) {
    }

    companion object {
        fun get():NoticeSettingFragment{
            return NoticeSettingFragment()
        }
    }
}
