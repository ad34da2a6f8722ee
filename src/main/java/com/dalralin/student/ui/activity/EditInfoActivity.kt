/*
 * Lets the user edit one text value and returns it to the calling screen as the "intent" extra
 * with RESULT_OK. The "bundle" extra supplies the title, hint, starting content and a type. Type 1
 * limits typing to the characters of a string resource and refuses names containing Chinese; any
 * other type accepts only Chinese characters, at most 18 of them. A text watcher keeps the
 * remaining-count label and the enabled state of both save buttons in step with the field. Both
 * save buttons run the same checks before finishing.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.View
import android.widget.TextView
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.contract.IEditInfoContract
import com.dalralin.student.presenter.EditInfoPresenter
import kotlinx.android.synthetic.main.activity_edit_info.*

class EditInfoActivity : BaseActivity<EditInfoPresenter>(), IEditInfoContract.View {
    // Looked up with findViewById in initView, so it is still null until initView has run.
    private var btn_ok: TextView? = null
    // Stays -1 when the "bundle" extra is absent, which selects the Chinese-only input rules just
    // as any value other than 1 does.
    private var type = -1

    override fun initPresenter(): EditInfoPresenter = EditInfoPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_edit_info

    // initView must run before initClick: it sets type, which initClick reads to choose the input
    // rules, and it finds btn_ok, which initClick needs to attach its listener.
    override fun initActivity() {
        initView()
        initClick()
    }

    override fun initSystem() {
        super.initSystem()
        if (!isPad()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean = true

    private fun initClick() {
        btn_ok?.setOnClickListener(this)
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // Shows how many of 20 characters are left, e.g. 5 typed characters show "15".
                    tv_num.text = "${20 - s.length}"
                    btn_ok?.isEnabled = s.isNotEmpty()
                    btn_submit.isEnabled = s.isNotEmpty()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        if (type == 1) {
            // Setting a key listener also gives the field that listener's input type, so this
            // replaces the TYPE_CLASS_TEXT set in initView.
            edit.keyListener = object : DigitsKeyListener() {
                override fun getAcceptedChars(): CharArray {
                    val numberChars: String = resources.getString(R.string.can_only_input_alphabet)
                    return numberChars.toCharArray()
                }

                override fun getInputType(): Int {
                    return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
            }
        } else {
            // Returning "" drops the whole inserted chunk and null keeps it, so pasting "张a"
            // inserts nothing because 'a' fails the check.
            edit.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
                // 只允许输入中文字符
                for (index in start until end) {
                    if (!isChinese(source[index])) {
                        return@InputFilter ""
                    }
                }
                null
            }, InputFilter.LengthFilter(18))
        }
    }

    private fun initView() {
        addActivity(this)
        val bundleExtra = intent.getBundleExtra("bundle")
        bundleExtra?.apply {
            type = getInt("type")
            if (type == 1) {
                edit.inputType = InputType.TYPE_CLASS_TEXT
            }
            this@EditInfoActivity.tvTitle.text = get("title") as String?
            tvTitle.visibility = View.VISIBLE
            edit.hint = get("hint") as String?
            val string = getString("content")
            if (string != null) {
                // The text watcher is attached later, in initClick, so this setText does not
                // update the counter and it is set by hand.
                edit.setText(string)
                tv_num.text = "${20 - string.length}"
            }
        }
        btn_ok = findViewById(R.id.btn_ok)
        // On a pad the submit button is hidden, so saving goes only through btn_ok.
        if (!isPad()) {
            this.btn_submit.text = "保存"
            btn_submit.visibility = View.VISIBLE
            btn_submit.setOnClickListener(this)
        } else {
            btn_submit.visibility = View.GONE
        }

        initToolbarNav(toolbar)
    }

    override fun onNotManyClick(v: View?) {
        super.onNotManyClick(v)
        when (v?.id) {
            // Both buttons apply the same length and content checks, then hand the text back to
            // the caller as the "intent" extra.
            R.id.btn_ok -> {
                val content = edit.text.toString()
                if (content.length > 20) {
                    showToast("名字最长不能超过20个字")
                    return
                }

                if (type == 1) {
                    // In type 1, one character inside the range is enough to reject the whole
                    // name.
                    if (isChinese(content)) {
                        showToast("您输入的英文名字不合法")
                        return
                    }
                }

                val intent = Intent()
                intent.putExtra("intent", content)
                setResult(RESULT_OK, intent)
                finish()
            }
            R.id.btn_submit -> {
                val content = edit.text.toString()
                if (content.length > 20) {
                    showToast("名字最长不能超过20个字")
                    return
                }

                if (type == 1) {
                    if (isChinese(content)) {
                        showToast("您输入的英文名字不合法")
                        return
                    }
                }

                val intent = Intent()
                intent.putExtra("intent", content)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     *  检测String是否包含中文
     */
    fun isChinese(str: String?): Boolean {
        // Null gives false; otherwise the loop returns true at the first character inside the
        // range.
        if (str == null) return false
        for (c in str.toCharArray()) {
            if (isChinese(c)) return true // 有一个中文字符就返回
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addActivity in initView.
        finishActivity(this)
    }

    private fun isChinese(c: Char): Boolean {
        return c in '\u4E00'..'\u9FA5' // 根据Unicode编码范围判断
    }
}
