/*
 * Lets the user join a class by typing a code or by scanning a QR code. The join button is enabled
 * only while the trimmed code is non-empty. Tapping scan requests camera permission, and onAllow
 * then opens CaptureActivity for a result under SCAN_CODE. onActivityResult checks the scanned
 * text's prefix and takes the code after the colon. Typed codes reach presenter.getJoinClass with
 * 0 and scanned codes with 1. onJoinClass reports success by posting JoinSuccessEvent and
 * finishing the host activity.
 */
package com.dalralin.student.ui.pad.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.google.zxing.activity.CaptureActivity
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.contract.IJoinClassContract
import com.dalralin.student.presenter.JoinClassPresenter
import com.dalralin.student.tools.event.JoinSuccessEvent

import kotlinx.android.synthetic.main.fragment_join_class_pad.*

import org.greenrobot.eventbus.EventBus

class JoinClassFragment : BaseFragment<JoinClassPresenter>(), IJoinClassContract.View, BaseFragment.IPermissionsAllowListener{

    override fun createPresenter(): JoinClassPresenter {
        return JoinClassPresenter(this)
    }

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initActivity()
    }

    fun initActivity() {
        iv_scan.setOnClickListener(this)
        btn_join.setOnClickListener(this)
        setOnPermissionsShouldListener(this)

        // Sets the starting state before any text change fires the watcher.
        btn_join.isEnabled = edt_code.text.toString().trim().isNotEmpty()
        edt_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null)
                    // Uses the trimmed text, like the check above.
                    btn_join.isEnabled = (s.toString().trim().isNotEmpty())
            }

        })
    }

    /**
     * Links the scanner launch in onAllow to the result branch in onActivityResult.
     */
    private val SCAN_CODE = 1001

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.btn_join -> {
                // Sends the raw text, untrimmed, with 0 marking a typed code.
                presenter.getJoinClass(edt_code.text.toString(), 0)
            }
            R.id.iv_scan -> {
                // On grant, the listener registered in initActivity receives onAllow.
                checkSelfPermission("扫一扫需要访问手机的相机权限，是否同意？", 1003, arrayOf(Manifest.permission.CAMERA))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                SCAN_CODE -> {
                    val text = data?.getStringExtra("qr_scan_result")
                    if (text != null) {
                        // Scanned text without the expected prefix is rejected, and no request is
                        // sent.
                        if (!text.startsWith("VICTORIA_QR_CODE_CONTENT")) {
                            showToast("二维码无效")
                        } else {
                            // Takes the segment between the first and second colons, so
                            // "PREFIX:AB12" yields "AB12"; 1 marks a scanned code.
                            presenter.getJoinClass(text.split(":")[1], 1)
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_join_class_pad

    companion object {
        fun get(): JoinClassFragment = JoinClassFragment()
    }

    override fun onJoinClass() {
        showToast("加入成功")
        // The event is posted before finish, so subscribers elsewhere learn of the join.
        EventBus.getDefault().post(JoinSuccessEvent())
        // Closes the whole host activity, not only this fragment.
        requireActivity().finish()
    }

    /**
     * The flag is not checked, so any grant launches the scanner.
     */
    override fun onAllow(flag: Int) {
        startActivityForResult(Intent(requireContext(),CaptureActivity::class.java),SCAN_CODE)
    }

    override fun onBackPressedIntercept(): Boolean {
        return false
    }
}
