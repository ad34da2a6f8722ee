/*
 * Lets a student join a class, either by typing a class code or by scanning a QR code. The join
 * button stays disabled while the code field is blank or whitespace. Scanning first asks for
 * camera permission; once granted, onAllow opens the scanner and onActivityResult checks the
 * scanned text before passing the code on. Both paths call the same presenter method, with 0 for a
 * typed code and 1 for a scanned one, and a successful join ends in onJoinClass.
 */
package com.dalralin.student.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.zxing.activity.CaptureActivity
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.contract.IJoinClassContract
import com.dalralin.student.presenter.JoinClassPresenter
import com.dalralin.student.tools.event.JoinSuccessEvent

import org.greenrobot.eventbus.EventBus

class JoinClassActivity : BaseActivity<JoinClassPresenter>(), IJoinClassContract.View, BaseActivity.IPermissionsAllowListener {
    /**
     * Request code that ties the scanner launch in onAllow to the result check in
     * onActivityResult; it is separate from the permission request code 1003.
     */
    private val SCAN_CODE = 1001
    override fun initPresenter(): JoinClassPresenter {
        return JoinClassPresenter(this);
    }

    override fun initActivity() {
        addActivity(this)
        findViewById<TextView>(R.id.tvTitle).text = "加入班级";
        findViewById<TextView>(R.id.tvTitle).setTextColor(
            ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE;
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        initToolbarNavWhite(findViewById<Toolbar>(R.id.toolbar));
        setStatusBarLight(false)
        findViewById<ImageView>(R.id.iv_scan).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_join).setOnClickListener(this)
        setOnPermissionsShouldListener(this)
        // Sets the starting state from any text already in the field, because the watcher below
        // only reacts to later edits.
        findViewById<TextView>(R.id.btn_join).isEnabled = findViewById<EditText>(R.id.edt_code).text.toString().trim().isNotEmpty()
        findViewById<EditText>(R.id.edt_code).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence leaves the button as it was; otherwise whitespace-only input
                // such as "   " trims to empty and keeps it disabled.
                if (s != null) {
                    findViewById<TextView>(R.id.btn_join).isEnabled = s.trim().isNotEmpty()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }


    @SuppressLint("NonConstantResourceId")
    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        when (v?.id) {
            R.id.iv_scan ->{
                // Only asks for camera access here; the scanner itself is opened from onAllow once
                // the permission is granted.
                checkSelfPermission("扫一扫需要访问手机的相机权限，是否同意？", 1003, arrayOf<String>(android.Manifest.permission.CAMERA))
            }

            R.id.btn_join ->{
                // Sends the field text as typed, with source flag 0 for manual entry.
                presenter.getJoinClass(findViewById<EditText>(R.id.edt_code).text.toString(), 0)
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == SCAN_CODE) {
            val code = data?.getStringExtra("qr_scan_result")
            if (code != null) {
                // Text that lacks the expected prefix, or has no ":" after it, is rejected with an
                // "invalid QR code" toast and no request is made.
                if (!code.startsWith("VICTORIA_QR_CODE_CONTENT")) {
                    showToast("二维码无效")
                } else {
                    // For example "VICTORIA_QR_CODE_CONTENT:A12" splits into two parts and sends
                    // "A12" with flag 1; in "PREFIX:A12:x" only "A12" is used.
                    val split = code.split(":")
                    if (split.size < 2) {
                        showToast("二维码无效")
                    } else {
                        presenter.getJoinClass(split[1], 1)
                    }
                }
            }
        }
    }

    /**
     * After a successful join, the event tells any subscribers, the OK result informs a caller
     * that started this screen for a result, and the screen then closes.
     */
    override fun onJoinClass() {
        showToast("加入成功")
        EventBus.getDefault().post(JoinSuccessEvent())
        setResult(RESULT_OK)
        finish()
    }

    /**
     * The flag is not checked, so any granted request opens the scanner and its result comes back
     * under SCAN_CODE.
     */
    override fun onAllow(flag: Int) {
        startActivityForResult(Intent(
            this,
            CaptureActivity::class.java), SCAN_CODE)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the addActivity call in initActivity, so the shared activity list does not keep
        // this screen after it is destroyed.
        finishActivity(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_join_class;
    }

    override fun onStatusBarDark(): Boolean {
        return true
    }

    override fun onTranslucentStatus(): Boolean {
        return true
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

}
