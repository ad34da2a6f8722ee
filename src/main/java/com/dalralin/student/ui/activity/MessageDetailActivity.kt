/*
 * Loads one message by the id passed in the launching intent and shows its title, time and
 * content. The presenter is asked in initActivity and answers through onMessageDetail. Both the
 * toolbar back button and the system back key set RESULT_OK before closing, and the list screen
 * uses that result to mark the opened message as read.
 */
package com.dalralin.student.ui.activity

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.View

import androidx.core.content.ContextCompat

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.MessageDetailBean
import com.dalralin.student.contract.IMessageDetailContract
import com.dalralin.student.presenter.MessageDetailPresenter

import kotlinx.android.synthetic.main.activity_message_detail.*

class MessageDetailActivity: BaseActivity<MessageDetailPresenter>(), IMessageDetailContract.View {
    override fun initPresenter(): MessageDetailPresenter = MessageDetailPresenter(this)

    // Message type value that gets the reward icon and title; Notice below is the teacher-notice
    // type value.
    private val Reward = 2

    private val Notice = 3


    override fun getLayoutId(): Int = R.layout.activity_message_detail

    override fun onStatusBarDark(): Boolean = true
    override fun onTranslucentStatus(): Boolean = false
    override fun onStatusBarLoad(): Boolean = true

    override fun initSystem() {
        super.initSystem()
        // Tablets (isPad() true) are locked to landscape, everything else to portrait.
        requestedOrientation = if (isPad()) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun initActivity() {
        addActivity(this)
        tvTitle.text = "消息详情"
        tvTitle.visibility = View.VISIBLE
        toolbar.setNavigationIcon(R.drawable.icon_back)
        toolbar.setNavigationOnClickListener {
            setResult(Activity.RESULT_OK)
            finishActivity(this)
        }
        initData()
    }

    private fun initData() {
        // A missing "id" extra falls back to -1, which is still sent to the presenter.
        presenter.getMessageDetail(intent.getLongExtra("id",-1))
    }

    override fun onBackPressedSupport() {
        setResult(Activity.RESULT_OK)
        finishActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    /**
     * 消息详情
     */
    override fun onMessageDetail(result: MessageDetailBean.DataBean) {
        // Only types 2 and 3 set an icon and title; any other type leaves tv_title as laid out,
        // while time and content are still filled.
        if(result.type == Reward) {
            val drawable = ContextCompat.getDrawable(this, R.drawable.icon_small_jfjl)
            tv_title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null) //设置左图标
            tv_title.text = "奖励积分"
        }else if(result.type == Notice) {
            val drawable = ContextCompat.getDrawable(this, R.drawable.icon_small_xxtz)
            tv_title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null) //设置左图标
            tv_title.text = "老师通知"
        }
        tv_time.text = result.addTime
        tv_content.text = result.content
    }
}
