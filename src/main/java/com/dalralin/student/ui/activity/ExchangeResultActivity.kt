/*
 * Shows the result of an exchange and offers two ways on from it, using the exchange id read from
 * the "id" extra. Screen orientation follows isPad. One button opens the exchange detail for that
 * id. The other opens the mall, inside MineDetailActivity with menu 2 on a pad or
 * SmallFlowerMallActivity otherwise, and then closes this screen.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import com.dalralin.student.R
import com.dalralin.student.base.BaseSimpleActivity
import com.dalralin.student.ui.pad.activity.MineDetailActivity
import kotlinx.android.synthetic.main.activity_exchange_result.*

class ExchangeResultActivity : BaseSimpleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        initClick()
    }

    private fun initClick() {
        // Both buttons use this activity as their listener; their clicks arrive in onNotManyClick,
        // where the view id chooses the action.
        btn_mall.setOnClickListener(this)
        btn_order.setOnClickListener(this)
    }

    override fun initSystem() {
        super.initSystem()
        requestedOrientation = if (isPad()){
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }else{
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private var exchangeId :Long= -1
    private fun initView() {
        addActivity(this)
        tvTitle.text = "兑换结果"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        // If the extra is missing, the id stays -1 and is still passed on unchanged to
        // ExchangeDetailActivity.
        exchangeId = intent.getLongExtra("id",-1)


    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.btn_order -> startActivity(
                Intent(this@ExchangeResultActivity, ExchangeDetailActivity::class.java)
                    .putExtra("id",exchangeId)
            )
            R.id.btn_mall -> {
                if (isPad()){
                    val bundle = Bundle()
                    bundle.putInt("menu",2)
                    startActivity(Intent(this@ExchangeResultActivity, MineDetailActivity::class.java)
                        .putExtras(bundle))
                }else{
                    startActivity(
                        Intent(
                            this@ExchangeResultActivity,
                            SmallFlowerMallActivity::class.java
                        )
                    )
                }

                // Only the mall path closes this screen, so pressing back from the detail screen
                // returns here.
                finishActivity(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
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

    override fun getLayoutId(): Int {
        return R.layout.activity_exchange_result
    }
}
