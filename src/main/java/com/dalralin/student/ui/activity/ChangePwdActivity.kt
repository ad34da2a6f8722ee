/*
 * Screen where the user changes their password using three masked fields (old, new and repeat),
 * each with a checkbox that shows or hides its text. A TextWatcher on each field re-evaluates
 * whether the change button is enabled, requiring at least six characters in all three fields.
 * Clicking the button runs ordered checks and, if all pass, hands MD5 hashes of the new and old
 * passwords to ChangePwdPresenter. On success the presenter calls onChangePwd, which shows a toast
 * and finishes the screen.
 */
package com.dalralin.student.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.contract.IChangePwdContract
import com.dalralin.student.presenter.ChangePwdPresenter
import com.dalralin.student.tools.CommonUtils

import kotlinx.android.synthetic.main.activity_change_pwd.*

/**
 * 描述：修改密码
 */
class ChangePwdActivity : BaseActivity<ChangePwdPresenter>(), IChangePwdContract.View {

    override fun getLayoutId(): Int {
        return R.layout.activity_change_pwd
    }

    override fun initPresenter(): ChangePwdPresenter {
        return ChangePwdPresenter(this)
    }

    // initView sets the button's starting state from whatever text the fields already hold; the
    // watchers attached in initClick only react to later edits.
    override fun initActivity() {
        initView()
        initClick()
    }

    private fun initClick() {
        //原密码
        edt_old_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The edited field is measured by s.length, untrimmed, while the other two are
            // trimmed. For example, with old = "  abcd" (six characters including spaces) and the
            // other two fields at six or more, typing here enables the button, although initView's
            // fully trimmed check would leave it disabled.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // Disabling first means any failed length check below leaves the button off,
                    // so deleting a character can turn it back off.
                    btn_change.isEnabled = false
                    val etNewPwd = edt_new_pwd.text.toString()
                    if (etNewPwd.trim().length >= 6) {
                        val etNewPwdRepeat = edt_new_pwd_repeat.text.toString()
                        if ((etNewPwdRepeat.trim().length >= 6)
                            && s.length >= 6
                        ) {
                            btn_change.isEnabled = true
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        //重复密码
        edt_new_pwd_repeat.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Same rule as the old-password watcher, but here s is the repeat field, so its raw
            // length is what gets tested.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    btn_change.isEnabled = false
                    val etOldPwd = edt_old_pwd.text.toString()
                    if ((etOldPwd.trim().length >= 6)) {
                        val etNewPwd = edt_new_pwd.text.toString()
                        if ((etNewPwd.trim().length >= 6)
                            && s.length >= 6
                        ) {
                            btn_change.isEnabled = true
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        //新密码
        edt_new_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Same rule again, with s being the new-password field. A change in any one field can
            // therefore enable the button.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    btn_change.isEnabled = false
                    val etOldPwd = edt_old_pwd.text.toString()
                    if ((etOldPwd.trim().length >= 6)) {
                        val etNewPwdRepeat = edt_new_pwd_repeat.text.toString()
                        if ((etNewPwdRepeat.trim().length >= 6)
                            && s.length >= 6
                        ) {
                            btn_change.isEnabled = true
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        //显示原密码
        cb_old_pwd.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // 显示为普通明文
                edt_old_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()

            } else {
                // 显示为密码密文
                edt_old_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        //显示新密码
        cb_new_pwd.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // 显示为普通明文
                edt_new_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()

            } else {
                // 显示为密码密文
                edt_new_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        //显示重复密码
        cb_repeat_pwd.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // 显示为普通明文
                edt_new_pwd_repeat.transformationMethod = HideReturnsTransformationMethod.getInstance()

            } else {
                // 显示为密码密文
                edt_new_pwd_repeat.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }

    private fun initView() {
        // Registers this screen with the base activity's tracking; finishActivity in onChangePwd
        // and onDestroy is the matching call.
        addActivity(this)
        //标题栏
        tvTitle.text = "修改密码"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        //修改密码
        btn_change.setOnClickListener(this)

        // Same six-character rule as the watchers, with every field trimmed. It covers text
        // already present when the screen opens.
        btn_change.isEnabled =
            edt_old_pwd.text.toString().trim().length >= 6
                    && (edt_new_pwd.text.toString().trim().length >= 6)
                    && (edt_new_pwd_repeat.text.toString().trim().length >= 6)
    }

    /**
     * 修改密码成功
     */
    override fun onChangePwd() {
        showToast("密码修改成功")
        finishActivity(this@ChangePwdActivity)
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        v?.apply {
            when (v.id) {
                //修改密码
                R.id.btn_change -> {
                    // Every value is trimmed, so leading or trailing spaces count neither toward
                    // emptiness nor toward length.
                    val oldPwd = edt_old_pwd.text.toString().trim()//原密码
                    val newPwd = edt_new_pwd.text.toString().trim()//新密码
                    val repeatPwd = edt_new_pwd_repeat.text.toString().trim()//重复密码

                    // Only the first failing branch shows a toast. For example, old "abc123", new
                    // "abcdef1" and repeat "abcdef2" stop at the mismatch message even though all
                    // their lengths are within range.
                    when {
                        oldPwd.isEmpty() -> showToast("请输入原密码")
                        newPwd.isEmpty() -> showToast("请输入新密码")
                        repeatPwd.isEmpty() -> showToast("请再次输入新密码")
                        newPwd != repeatPwd -> showToast("两次输入的密码不一致")
                        // The 6..18 range is inclusive and is checked only here. A 19-character
                        // new password still enables the button through the watchers, but it is
                        // rejected at this point.
                        oldPwd.length !in 6..18 ||
                                newPwd.length !in 6..18 ||
                                repeatPwd.length !in 6..18
                        -> showToast("输入的密码不合理，请重新输入")
                        else -> presenter.getChangePwd(CommonUtils.md5(newPwd), CommonUtils.md5(oldPwd))
                    }
                }
            }
        }
    }

    // finishActivity also runs on any other exit, not only after a successful change; following
    // onChangePwd it is called a second time.
    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this@ChangePwdActivity)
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
}
