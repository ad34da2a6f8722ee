/*
 * Runs the settings screen: it shows the size of the app's cache, clears that cache, opens the
 * notice, about, feedback and account-binding screens, and logs the user out. Row clicks all go to
 * onNotManyClick, which branches on the view id. Clearing and measuring cover the same places, the
 * internal cache directory and, only when external storage is mounted, the external cache
 * directory. The size label is recomputed on every onResume and again right after a clear, and
 * logout resets the stored token, name and class id before moving to the login screen.
 */
package com.dalralin.student.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View

import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.contract.ISettingContract
import com.dalralin.student.presenter.SettingPresenter
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.tools.UserConfig
import kotlinx.android.synthetic.main.activity_setting.*

import java.io.File
import java.math.BigDecimal

class SettingActivity : BaseActivity<SettingPresenter>(), ISettingContract.View {

    override fun initPresenter(): SettingPresenter {
        return SettingPresenter(this)
    }

    override fun initActivity() {
        initView()
        initClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    private fun initClick() {
        // The activity itself is each row's listener, and onNotManyClick picks the action by view
        // id.
        stv_bind_account.setOnClickListener(this)
        stv_clear_cache.setOnClickListener(this)
        stv_notice_setting.setOnClickListener(this)
        stv_about.setOnClickListener(this)
        stv_feedback.setOnClickListener(this)
        btn_loginOut.setOnClickListener(this)
    }

    private fun initView() {
        addActivity(this)
        tvTitle.text = "设置"
        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        // The bind-phone row shows the "intent" string extra and gets no click listener.
        stv_bind_phone.setRightString(intent.getStringExtra("intent"))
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

    override fun onResume() {
        super.onResume()
        // Measured on every resume, so the label is current after returning from other screens.
        stv_clear_cache.setRightString(getTotalCacheSize(this))
    }

    override fun onNotManyClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.stv_clear_cache -> {
                    //清理缓存
                    DialogUtils.getInstance()
                        .getSureDialog(this, "清理缓存", "清理缓存会把所有下载资源删除", "取消", "确定",
                            object : DialogUtils.ChoiceCallBack {
                                override fun onCallBack(str: String?, index: Int) {
                                    // The callback ignores str and index and clears on every call.
                                    clearAllCache(this@SettingActivity)
                                    // Measures the folders again, so any files left behind are
                                    // counted.
                                    stv_clear_cache.setRightString(getTotalCacheSize(this@SettingActivity))
                                    showToast("缓存已清除")
                                }
                            }).show()
                }
                R.id.stv_notice_setting -> {
                    startActivity(Intent(this, NoticeSettingActivity::class.java))
                }
                R.id.stv_about -> {
                    startActivity(Intent(this, AboutActivity::class.java))
                }
                R.id.stv_feedback -> {
                    startActivity(Intent(this, FeedbackActivity::class.java))
                }
                R.id.stv_bind_account -> {
                    startActivity(
                        Intent(this, AccountBindActivity::class.java).putExtra(
                            "id",
                            intent.getStringExtra("id")
                        )
                    )
                }
                R.id.btn_loginOut -> {
                    //退出登录
                    DialogUtils.getInstance()
                        .getSureDialog(this, "提醒", "确定退出登录?", "取消", "退出",
                            object : DialogUtils.ChoiceCallBack {
                                override fun onCallBack(str: String?, index: Int) {
                                    // Token and name become empty and the class id becomes -1, so
                                    // the stored login no longer identifies a user or class.
                                    UserConfig.setToken("")
                                    UserConfig.setName("")
                                    UserConfig.setClassId(-1)
                                    // Login is started before finishAllActivity, so a screen
                                    // remains once the tracked activities close.
                                    startActivity(Intent(this@SettingActivity, LoginActivity::class.java))
                                    finishAllActivity()
                                }
                            }).show()
                }
            }
        }
    }

    /**
     * 清除缓存
     */
    private fun clearAllCache(context: Context) {
        // deleteDir removes the cache directory itself as well as everything inside it.
        deleteDir(context.cacheDir)    //清空内部缓存
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            deleteDir(context.externalCacheDir)    //清空外部缓存
            // These two databases are deleted only inside the mounted-storage check, together with
            // the external cache.
            context.deleteDatabase("webview.db")
            context.deleteDatabase("webviewCache.db")
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory. A failure does not
     * stop it, so every other entry is still deleted. A null dir gives false.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list()!!
            var allDeleted = true
            for (i in children) {
                val success = deleteDir(File(dir, i))
                if (!success) {
                    allDeleted = false
                }
            }
            return dir.delete() && allDeleted
        } else return if (dir != null) {
            dir.delete()
        } else {
            false
        }
    }

    /** 获取缓存大小 */
    private fun getTotalCacheSize(context: Context): String {
        //先来一次内部缓存计算
        var cacheSize = getFolderSize(context.cacheDir)
        //如果手机卡槽中有存储卡，就计算外部缓存
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            cacheSize += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(cacheSize.toDouble()) + ""
    }

    //获取文件夹大小
    private fun getFolderSize(file: File?): Long {
        var size = 0L
        // A null directory, or a listing that returns null, counts as 0 bytes.
        val fileList = file?.listFiles() ?: return 0
        if (fileList.isNotEmpty()) {
            for (i in fileList.indices) {
                // 如果下面还有文件
                size += if (fileList[i].isDirectory) {
                    getFolderSize(fileList[i])
                } else {
                    fileList[i].length()
                }
            }
        }
        return size
    }

    /**
     * Bytes are divided by 1024 per step and the first unit under 1024 is used: 5,242,880 bytes
     * gives 5.0 MB and "5.00MB", 512,000 bytes gives "0.49MB", and 1,610,612,736 bytes gives 1.5
     * GB and "1.50GB".
     */
    private fun getFormatSize(size: Double): String {
        val kiloByte = size / 1024
        val megaByte = kiloByte / 1024
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            // Building the BigDecimal from the Double's string form makes HALF_UP round the
            // decimal as it prints, not its exact binary value.
            val result1 = BigDecimal(megaByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "MB"
        }
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result2 = BigDecimal(gigaByte.toString())
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "GB"
        }
        val result3 = BigDecimal.valueOf(teraBytes)
        return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "TB"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addActivity in initView.
        finishActivity(this)
    }
}
