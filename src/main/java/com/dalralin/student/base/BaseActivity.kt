/*
 * Base activity for presenter-driven screens. onCreate builds the presenter through
 * initPresenter() before calling initActivity(), so subclass setup can already use it. It also
 * keeps one reusable loading dialog and loads Glide images with default placeholders. A
 * runtime-permission flow ends by calling the registered IPermissionsAllowListener with the
 * request code. A single-thread executor creates the aiengine Engine off the main thread and is
 * shut down in onDestroy.
 */
package com.dalralin.student.base

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.chivox.aiengine.Engine
import com.chivox.aiengine.RetValue
import com.dalralin.student.R
import com.dalralin.student.app.GlideApp
import com.dalralin.student.tools.ChivoxUtils
import com.dalralin.student.tools.CommonUtils
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.tools.GlideUtils
import com.dalralin.student.tools.UserConfig

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException

abstract class BaseActivity<P : BasePresenter<*>> : BaseSimpleActivity(), BaseView {

    /**
     * The JvmName renames the generated getter so it does not clash on the JVM with the explicit
     * getPresenter() below; both return this field, which throws if read before onCreate assigns
     * it.
     */
    @get:JvmName("presenterValue")
    lateinit var presenter: P
        protected set

    fun getPresenter(): P = presenter

    /**
     * One thread, so queued tasks run one at a time in submission order; after onDestroy shuts it
     * down, further submissions are rejected and swallowed by runOnWorkerThread.
     */
    private val workerThread: ExecutorService = Executors.newFixedThreadPool(1)


    /**
     * Assigned only from runEngine's success callback, on the worker thread; reading it before
     * that callback has run throws because it is lateinit.
     */
    lateinit var aiengine: Engine
        protected set

    protected var loading: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initActivity(), since subclasses typically reach the presenter during
        // their setup.
        presenter = initPresenter()
        initActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        workerThread.shutdown()
    }

    //实现子类中Presenter的实例化
    protected abstract fun initPresenter(): P

    abstract fun initActivity()

    open fun showImageForNet(url: String, v: ImageView) {
        GlideUtils.loadImage(GlideApp.with(this), v, url, R.drawable.ic_default)
    }

    open fun showHeadImageForNet(url: String, v: ImageView) {
        GlideUtils.loadImage(GlideApp.with(this), v, url, R.drawable.icon_default_head)
    }

    override fun getViewContext(): Context {
        return this;
    }

    override fun onNotManyClick(v: View?) {

    }

    override fun showToast(any: String) {
        showDefaultToast(any)
    }

    override fun onError(msg: String) {
        showToast(msg)
    }

    /**
     * The dialog is built once and then reused, so msg takes effect only on the first call; a
     * later call with different text re-shows the original dialog.
     */
    fun showLoading(msg: String) {
        if (loading == null) {
            loading = DialogUtils.getInstance().loadingDialog(this, msg)
        }
        if (!loading!!.isShowing) {
            loading!!.show()
        }
    }

    /**
     * Only dismisses, keeping the instance so the next showLoading reuses it; calling this before
     * any showLoading does nothing.
     */
    fun cancelLoading() {
        if (loading != null) {
            if (loading!!.isShowing) {
                loading!!.dismiss()
            }
        }
    }

    override fun onTranslucentStatus(): Boolean {
        return false
    }

    override fun onStatusBarDark(): Boolean {
        return false
    }

    override fun onStatusBarLoad(): Boolean {
        return false
    }

    interface IPermissionsAllowListener {
        fun onAllow(flag: Int)
    }

    /**
     * Holds one listener; each call to the setter replaces the previous one, and null disables the
     * callback.
     */
    private var mListener: IPermissionsAllowListener? = null

    open fun setOnPermissionsShouldListener(mListener: IPermissionsAllowListener?) {
        this.mListener = mListener
    }

    /**
     * Remembers the code of the last request actually sent, so onRequestPermissionsResult can tell
     * its own results from others, which go to super.
     */
    private var REQUEST_CODE: Int = 0

    /**
     * Scans until the first permission that is not granted. If one is missing on API 23 or later,
     * it requests them all; otherwise it calls onAllow(code) at once. Example: an empty array
     * leaves b false, so onAllow fires immediately.
     */
    fun checkSelfPermission(msg: String, code: Int, permission: Array<String>) {
        var b = false
        for (it in permission) {
            b = ActivityCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
            if (b)
                break
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && b) {
            REQUEST_CODE = code
            requestPermission(permission, msg, code)
        } else {
            if (mListener != null) {
                if (mListener != null) {
                    mListener!!.onAllow(code)
                }
            }
        }
    }

    /**
     * Shows the rationale dialog if any permission needs one, and the OK button then requests all
     * of them. Cancel closes the dialog with no request and no onAllow call. Any exception is only
     * printed.
     */
    private fun requestPermission(permission: Array<String>, msg: String, requestCode: Int) {
        try {
            var shouldShowRequestPermissionRationale = false
            for (it: String in permission) {

                shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    it
                )
                if (shouldShowRequestPermissionRationale)
                    break
            }
            if (shouldShowRequestPermissionRationale) {
                AlertDialog.Builder(this, R.style.Base_AlertDialog_Style)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(msg)
                    .setPositiveButton(R.string.mis_permission_dialog_ok) { dialog, which ->
                        ActivityCompat.requestPermissions(this, permission, requestCode)
                    }
                    .setNegativeButton(R.string.mis_permission_dialog_cancel) { dialog, which -> }
                    .create().show()
            } else {
                ActivityCompat.requestPermissions(this, permission, requestCode)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * onAllow depends only on the first result: [GRANTED, DENIED] still calls it. Separately, if
     * READ_PHONE_STATE is among the permissions and was not granted, the current time is stored
     * through UserConfig.setTime.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CODE) {
            if (grantResults.isNotEmpty()) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mListener != null) {
                        if (mListener != null) {
                            mListener!!.onAllow(requestCode)
                        }
                    }
                }
                var index = -1
                for (i in permissions.indices) {
                    if (permissions[i] == Manifest.permission.READ_PHONE_STATE) {
                        index = i
                        break
                    }
                }
                if (index != -1) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        UserConfig.setTime(System.currentTimeMillis())
                    }
                }
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun gotoPermission(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("提示")
        builder.setMessage("您未开启权限，是否去开启？")
        builder.setNegativeButton("否", null)
        builder.setPositiveButton("去开启") { _, _ ->
            when (msg) {
                "Huawei" ->
                    CommonUtils.gotoHuaweiPermission(this)
                "Meizu" ->
                    CommonUtils.gotoMeizuPermission(this)
                "Xiaomi" ->
                    CommonUtils.gotoMiuiPermission(this)
            }
            finish()
        }
        builder.create().show()
    }

    /**
     * The activity argument only supplies the log tag. Engine creation runs on the worker thread
     * with the JSON config from ChivoxUtils, and on failure aiengine stays unassigned.
     */
    fun runEngine(activity: BaseActivity<*>) {
        val tag = activity.javaClass.simpleName
        runOnWorkerThread {
            Engine.create(
                this,
                ChivoxUtils.get().getJsonCfg(this),
                object : Engine.CreateCallback {
                    override fun onSuccess(engine: Engine) {
                        aiengine = engine
                        Log.e(tag, "aiengine$aiengine")
                    }

                    override fun onFail(err: RetValue) {
                        Log.e(tag, err.errId.toString() + ", " + err.error)
                    }
                })
        }
    }

    /**
     * All background work here shares the single worker thread, so a long task delays later ones.
     */
    protected fun runOnWorkerThread(runnable: Runnable) {
        try {
            workerThread.execute(runnable)
        } catch (e: RejectedExecutionException) {
            // The pool is shut down at onDestroy; a task still queued then drops what it hands on.
        }
    }
}
