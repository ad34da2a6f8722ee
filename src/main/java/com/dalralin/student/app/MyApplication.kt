/*
 * Keeps a process-wide instance in the companion field app, sets at start-up a background thread
 * that works out a storage root path and initialises UserConfig, and tracks activities in a stack.
 * That stack lets callers finish one activity, the first of a given class, or all of them. The
 * companion helpers show toasts and send the user back to login. Push and crash reporting are set
 * up in init, which onCreate does not call.
 */
package com.dalralin.student.app

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.multidex.MultiDexApplication

import cn.jpush.android.api.JPushInterface

import com.tencent.bugly.crashreport.CrashReport
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.ui.activity.LoginActivity

import java.io.File
import java.util.Stack

class MyApplication : MultiDexApplication() {

    /**
     * 开启线程，获取环境等 防止主线程阻塞
     */
    var runnable: Runnable = Runnable {
        // 获取存储环境
        onPermissionEnvironment()
        // 初始化配置
        UserConfig.init(this@MyApplication)
    }

    /**
     * activity集合
     */
    private var activities: Stack<Activity?>? = null

    override fun onCreate() {
        super.onCreate()
        app = this  // 初始化app
        // app is set before the thread starts, so the companion helpers can use it at once.
        Thread(runnable).start()
    }

    /**
     * 第三方服务初始化
     */
    fun init() { // 初始化极光
        JPushInterface.setDebugMode(false) // 关闭调试
        JPushInterface.init(this)
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false)
    }

    /**
     * 通知权限请求
     *
     * @param activity
     */
    fun requestPermission(activity: Activity) {
        // A result of 0 means notifications are off; the dialog cannot be dismissed by tapping
        // outside, and only "是" opens the settings page.
        if (JPushInterface.isNotificationEnabled(activity) == 0) {
            AlertDialog.Builder(activity).setCancelable(false)
                .setMessage("通知权限未打开，是否前去打开？")
                .setPositiveButton("是", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        JPushInterface.goToAppNotificationSettings(activity)
                    }
                })
                .setNegativeButton(
                    "否", null
                )
                .show()
        }
    }

    /**
     * 获取存储环境
     */
    private fun onPermissionEnvironment() {
        // Keeps only the first three path segments: for "/storage/emulated/0/Android/data/x/files"
        // the split gives "", "storage", "emulated", ..., so sb becomes "/storage/emulated/", with
        // a trailing separator.
        val sb = StringBuilder()
        val list: MutableList<String>?
        if (getExternalFilesDir(null) != null && getExternalFilesDir(null)!!
                .getPath() != null
        ) {
            list = getExternalFilesDir(null)!!.getPath()
                .split(File.separator)
                .toMutableList()
            for ((index, port) in list.withIndex()) {
                if (index <= 2) { // 当到/storage/emulated 停止截取。
                    sb.append(port).append(File.separator)
                }
            }
        }
        // If the external files dir is unavailable nothing was appended, so the "/storage" default
        // is used.
        if (sb.length == 0) {
            sb.append(onDefaultEnvironmentPath)
        }
        onRootEnvironment = sb.toString()
    }

    /**
     * 添加activity
     */
    fun addActivity(activity: Activity?) {
        if (activities == null) {
            activities = Stack()
        }
        // Duplicates are not checked, so the same activity can be pushed twice.
        activities!!.add(activity)
    }

    /**
     * 销毁单个activity
     *
     * @param activity
     */
    fun finishActivity(activity: Activity?) {
        if (activity != null) {
            // Stack.remove drops only the first matching entry.
            activities!!.remove(activity)
            activity.finish()
        }
    }

    /**
     * 根据类销毁activity
     *
     * @param cls
     */
    fun finishActivity(cls: Class<*>) {
        // Only the first activity of exactly this class is finished; the break also stops
        // iteration right after finishActivity has changed the stack.
        for (activity in activities!!) {
            if (activity!!.javaClass == cls) {
                finishActivity(activity)
                break
            }
        }
    }

    /**
     * 销毁全部activity
     */
    fun finishAllActivity() {
        if (activities != null) {
            // Each activity is finished first and the stack is cleared afterwards, so the list is
            // not changed while being walked.
            for (i in activities!!.indices) {
                activities?.get(i)!!.finish()
            }
            activities?.clear()
        }
    }

    /**
     * 退出应用程序
     */
    fun ExitAPP() {
        // Any exception while finishing activities is printed and swallowed.
        try {
            finishAllActivity()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * 默认环境路径
         */
        private const val onDefaultEnvironmentPath = "/storage"

        /**
         * 保存信息 不可修改
         */
        var app: MyApplication? = null
            /**
             * Only onCreate assigns it.
             */
            private set

        /**
         * 存储环境路径
         */
        var onRootEnvironment: String? = null
            get() = if (field != null) {
                field
            } else onDefaultEnvironmentPath
            set

        /**
         * 吐司提示框心
         *
         * @param any 吐司对象
         */
        fun showToast(any: Any?) {
            if (app != null) {
                // A null argument shows "unknown"; nothing is shown while app is unset.
                val keyValue: String = any?.toString() ?: "unknown"
                Toast.makeText(app, keyValue, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * 跳登录页
         */
        fun moveToLoginActivity() {
            if (app != null) {
                // Stored login details are reset (empty token and name, class id -1) before the
                // screens are closed.
                UserConfig.setToken("")
                UserConfig.setClassId(-1)
                UserConfig.setName("")

                app?.finishAllActivity()
                // NEW_TASK is needed because the start comes from the application context rather
                // than an activity.
                app?.startActivity(Intent(app, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }
}
