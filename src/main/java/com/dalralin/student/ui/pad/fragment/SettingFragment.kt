/*
 * Settings screen for the pad layout. It shows the phone number, keeps the cache size label
 * current, and routes each row tap to a child screen, a cache wipe or logout. Cache size is
 * measured by walking the app's internal cache and, when external storage is mounted, its external
 * cache. Clearing walks the same directories and deletes them bottom-up. The cache label is
 * refreshed on every resume and again right after a wipe, both through getTotalCacheSize.
 */
package com.dalralin.student.ui.pad.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import com.dalralin.student.R
import com.dalralin.student.app.MyApplication
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.contract.ISettingContract
import com.dalralin.student.presenter.SettingPresenter
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.activity.LoginActivity
import com.dalralin.student.widght.SuperTextView
import java.io.File
import java.math.BigDecimal

/**
 * Pad form of SettingActivity. Argument "bundle" holds the mobile, "id" the unionId handed on to
 * AccountBindFragment.
 */
class SettingFragment : BaseFragment<SettingPresenter>(), ISettingContract.View {

    companion object {
        fun get(bundle: Bundle): SettingFragment = SettingFragment().apply { arguments = bundle }
    }

    override fun createPresenter(): SettingPresenter = SettingPresenter(this)

    override fun getLayoutId(): Int = R.layout.fragment_setting_pad

    override fun onBackPressedIntercept(): Boolean = false

    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        // initView runs before initClick. Both read views through requireView(), so the layout
        // must already be inflated.
        initView()
        initClick()
    }

    private fun initClick() {
        // This fragment is the click listener for every row, and the taps arrive in
        // onNotManyClick.
        requireView().findViewById<SuperTextView>(R.id.stv_bind_account).setOnClickListener(this)
        requireView().findViewById<SuperTextView>(R.id.stv_clear_cache).setOnClickListener(this)
        requireView().findViewById<SuperTextView>(R.id.stv_notice_setting).setOnClickListener(this)
        requireView().findViewById<SuperTextView>(R.id.stv_about).setOnClickListener(this)
        requireView().findViewById<SuperTextView>(R.id.stv_feedback).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_loginOut).setOnClickListener(this)
    }

    private fun initView() {
        requireView().findViewById<SuperTextView>(R.id.stv_bind_phone).setRightString(arguments?.getString("bundle"))
    }

    override fun onResume() {
        super.onResume()
        // Recounted on each resume so the size stays current after returning from other screens.
        // With no view or no such row, nothing is updated.
        view?.findViewById<SuperTextView>(R.id.stv_clear_cache)?.setRightString(getTotalCacheSize(requireContext()))
    }

    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.stv_clear_cache -> {
                //清理缓存
                DialogUtils.getInstance()
                    .getSureDialog(context, "清理缓存", "清理缓存会把所有下载资源删除", "取消", "确定",
                        object : DialogUtils.ChoiceCallBack {
                            override fun onCallBack(str: String?, index: Int) {
                                // Deletion, the recount and the toast all run in this callback, so
                                // the label shows the size measured after deletion.
                                clearAllCache(requireContext())
                                requireView().findViewById<SuperTextView>(R.id.stv_clear_cache).setRightString(getTotalCacheSize(requireContext()))
                                showToast("缓存已清除")
                            }
                        }).show()
            }
            R.id.stv_notice_setting -> {
                start(NoticeSettingFragment.get())
            }
            R.id.stv_about -> {
                start(AboutFragment.get())
            }
            R.id.stv_feedback -> {
                start(FeedbackFragment.get())
            }
            R.id.stv_bind_account -> {
                val bundle = Bundle()
                // Only the "id" argument is passed on; a missing one is stored as null under that
                // key.
                bundle.putString("id", arguments?.getString("id"))
                start(AccountBindFragment.get(bundle))
            }
            R.id.btn_loginOut -> {
                //退出登录
                DialogUtils.getInstance()
                    .getSureDialog(context, "提醒", "确定退出登录?", "取消", "退出",
                        object : DialogUtils.ChoiceCallBack {
                            override fun onCallBack(str: String?, index: Int) {
                                // Token and name are blanked and the class id is set to -1 before
                                // LoginActivity starts, so the next screen finds no session.
                                // finishAllActivity is called after startActivity.
                                UserConfig.setToken("")
                                UserConfig.setName("")
                                UserConfig.setClassId(-1)
                                startActivity(Intent(context, LoginActivity::class.java))
                                MyApplication.app?.finishAllActivity()
                            }
                        }).show()
            }
        }
    }

    /**
     * 清除缓存
     */
    private fun clearAllCache(context: Context) {
        deleteDir(context.cacheDir)    //清空内部缓存
        // The external cache and the two WebView databases are removed only when external storage
        // is mounted.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            deleteDir(context.externalCacheDir)    //清空外部缓存
            context.deleteDatabase("webview.db")
            context.deleteDatabase("webviewCache.db")
        }
    }

    private fun deleteDir(dir: File?): Boolean {
        // Children are deleted first because a directory must be empty for File.delete to succeed.
        // A failed child does not stop the loop, so as much as possible is removed. The result is
        // true only if every child and the directory itself were deleted. The directory passed in
        // is deleted too, not just emptied.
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
            // A plain file is deleted directly; a null directory reports false.
            dir.delete()
        } else {
            false
        }
    }

    /** 获取缓存大小 */
    private fun getTotalCacheSize(context: Context): String {
        var cacheSize = getFolderSize(context.cacheDir)
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            cacheSize += getFolderSize(context.externalCacheDir)
        }
        // The + "" leaves the formatted string unchanged.
        return getFormatSize(cacheSize.toDouble()) + ""
    }

    //获取文件夹大小
    private fun getFolderSize(file: File?): Long {
        var size = 0L
        // A null file, or a path that cannot be listed, counts as 0 bytes. Only file lengths are
        // summed, recursing into subdirectories; directory entries themselves add nothing.
        val fileList = file?.listFiles() ?: return 0
        if (fileList.isNotEmpty()) {
            for (i in fileList.indices) {
                size += if (fileList[i].isDirectory) {
                    getFolderSize(fileList[i])
                } else {
                    fileList[i].length()
                }
            }
        }
        return size
    }

    private fun getFormatSize(size: Double): String {
        val kiloByte = size / 1024
        val megaByte = kiloByte / 1024
        val gigaByte = megaByte / 1024
        // Anything under 1 GB, including sizes under 1 MB, is shown in MB with two decimals
        // rounded half up. For example, 1,572,864 bytes is 1.5 MB and gives "1.50MB", 524,288
        // bytes gives "0.50MB", and 0 gives "0.00MB".
        if (gigaByte < 1) {
            val result1 = BigDecimal(megaByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "MB"
        }
        val teraBytes = gigaByte / 1024
        // From 1 GB up to just under 1 TB the size is shown in GB; for example, 1,610,612,736
        // bytes gives "1.50GB". Larger sizes fall through to TB.
        if (teraBytes < 1) {
            val result2 = BigDecimal(gigaByte.toString())
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "GB"
        }
        val result3 = BigDecimal.valueOf(teraBytes)
        return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
            .toPlainString() + "TB"
    }
}
