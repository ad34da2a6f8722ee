/*
 * Static about screen built on BaseSimpleActivity: onCreate sets the title and toolbar and
 * attaches click listeners to the privacy-policy and user-agreement rows. onNotManyClick then
 * opens AgreementActivity with a type extra that selects which document to show.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.dalralin.student.R
import com.dalralin.student.base.BaseSimpleActivity
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity :BaseSimpleActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    private fun initView() {
        addActivity(this)
        tvTitle.text = "关于我们"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        stv_privacy_policy.setOnClickListener(this)
        stv_user_agreement.setOnClickListener(this)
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

    // Routes by view id: type 1 goes with the privacy-policy row and type 0 with the
    // user-agreement row. A null view matches neither branch, so nothing happens.
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.stv_privacy_policy ->{
                startActivity(Intent(this,AgreementActivity::class.java).putExtra("type",1))
            }
            R.id.stv_user_agreement ->{
                startActivity(Intent(this,AgreementActivity::class.java).putExtra("type",0))
            }
        }

    }
}
