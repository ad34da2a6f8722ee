/*
 * Lets a user change their password by typing the old password and then the new one twice. Three
 * text watchers keep the change button enabled only while every field holds at least six
 * characters, and three checkboxes switch each field between masked and plain text. A click on the
 * button runs a chain of checks in onNotManyClick. If every check passes, it hands the converted
 * passwords to ChangePwdPresenter, and onChangePwd confirms with a toast and leaves the screen.
 */
package com.dalralin.student.ui.pad.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.contract.IChangePwdContract
import com.dalralin.student.presenter.ChangePwdPresenter
import com.dalralin.student.tools.CommonUtils
import kotlinx.android.synthetic.main.fragment_change_pwd_pad.*

class ChangePwdFragment : BaseFragment<ChangePwdPresenter>(), IChangePwdContract.View {
    override fun getLayoutId(): Int {
        return R.layout.fragment_change_pwd_pad
    }

    // initView runs first and sets the button's starting state from whatever the fields already
    // hold. initClick then adds the watchers that keep that state current on every later edit.
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initClick()
    }

    override fun createPresenter(): ChangePwdPresenter {
        return ChangePwdPresenter(this)
    }

    // Factory that builds a new fragment with no arguments on each call.
    companion object {
        fun get(): ChangePwdFragment {
            return ChangePwdFragment()
        }
    }

    // The three watchers share one rule: the button is enabled only when the old, new and repeated
    // passwords are each at least six characters. Each watcher reads the field being edited from
    // the callback text and the other two fields from their views, so the state is recomputed
    // whichever field changes.
    private fun initClick() {
        edt_old_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // A null callback text leaves the button unchanged, because the check sits inside
            // s?.apply.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.apply {
                    if (edt_new_pwd.text.toString().trim().length >= 6
                        && edt_new_pwd_repeat.text.toString().trim().length >= 6
                        && s.length >= 6
                    ) {
                        btn_change.isEnabled = true
                    } else {
                        btn_change.isEnabled = false
                    }
                }
            }
        })

        edt_new_pwd_repeat.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.apply {
                    if (edt_old_pwd.text.toString().trim().length >= 6
                        && edt_new_pwd.text.toString().trim().length >= 6
                        && s.length >= 6
                    ) {
                        btn_change.isEnabled = true
                    } else {
                        btn_change.isEnabled = false
                    }
                }
            }

        })

        edt_new_pwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.apply {
                    if (edt_old_pwd.text.toString().trim().length >= 6
                        && edt_new_pwd_repeat.text.toString().trim().length >= 6
                        && s.length >= 6
                    ) {
                        btn_change.isEnabled = true
                    } else {
                        btn_change.isEnabled = false
                    }
                }
            }

        })

        // When checked, the old password shows in plain text; when unchecked, it is masked again.
        // The two checkboxes below do the same for their own fields.
        cb_old_pwd.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                //当点击后显示为普通模式
                edt_old_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {

                //设置为密码框
                edt_old_pwd.transformationMethod = PasswordTransformationMethod.getInstance()

            }

        }
        cb_new_pwd.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                //当点击后显示为普通模式
                edt_new_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {

                //设置为密码框
                edt_new_pwd.transformationMethod = PasswordTransformationMethod.getInstance()

            }

        }
        cb_repeat_pwd.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                //当点击后显示为普通模式
                edt_new_pwd_repeat.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {

                //设置为密码框
                edt_new_pwd_repeat.transformationMethod = PasswordTransformationMethod.getInstance()

            }

        }
    }

    // Watchers fire only on edits. Without this line, fields that already hold text would leave
    // the button in its default state until the next keystroke.
    private fun initView() {
        btn_change.setOnClickListener(this)

        btn_change.isEnabled = edt_old_pwd.text.toString().trim().length >= 6
                && edt_new_pwd.text.toString().trim().length >= 6
                && edt_new_pwd_repeat.text.toString().trim().length >= 6

    }

    // Called after a successful change: it shows a confirmation toast and pops this fragment.
    override fun onChangePwd() {
        showToast("密码修改成功")
        pop()
    }

    // Only btn_change is handled. The when branches are tested in order, and only the first
    // failing one shows its toast, so each click produces at most one message.
    override fun onNotManyClick(v: View?) {
        v?.apply {
            when (id) {
                R.id.btn_change -> {

                    var oldPwd = edt_old_pwd.text.toString().trim()
                    var newPwd = edt_new_pwd.text.toString().trim()
                    var newPwdRepeat = edt_new_pwd_repeat.text.toString().trim()

                    when {
                        oldPwd.isEmpty() -> {
                            showToast("请输入原密码")
                        }
                        newPwd.isEmpty() -> {
                            showToast("请输入新密码")
                        }
                        newPwdRepeat.isEmpty() -> {
                            showToast("请再次输入新密码")
                        }
                        newPwd != newPwdRepeat -> {
                            showToast("两次输入的密码不一致")
                        }
                        // Allowed lengths run from 6 to 18 inclusive, measured after trimming. The
                        // watchers already require six characters, so this branch mostly catches
                        // long input: a 19-character new password typed the same way twice passes
                        // the earlier checks and stops here.
                        !(oldPwd.length in 6..18 && newPwd.length in 6..18 && newPwdRepeat.length in 6..18) -> {
                            showToast("输入的密码不合理，请重新输入")
                        }
                        else -> {
                            // The new password goes first and the old password second, each
                            // trimmed and passed through CommonUtils.md5.
                            getPresenter().getChangePwd(
                                CommonUtils.md5(newPwd),
                                CommonUtils.md5(oldPwd)
                            )
                        }
                    }

                }
            }
        }
    }
}
