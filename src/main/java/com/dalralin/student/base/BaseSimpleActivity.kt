/*
 * Base activity whose onCreate reads the screen size, sets the subclass layout and styles the
 * status bar from three abstract switches before calling the superclass. It also offers toolbar
 * back-button helpers and routes clicks through a repeat filter to onNotManyClick. It provides a
 * WeChat registration hook and wraps activity bookkeeping in calls to MyApplication.app.
 */
package com.dalralin.student.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dalralin.student.R
import com.dalralin.student.app.MyApplication
import com.dalralin.student.tools.CommonUtils
import com.dalralin.student.tools.NotManyTouch
import com.dalralin.student.tools.ToastUtil
import me.yokeyword.fragmentation.SupportActivity

abstract class BaseSimpleActivity : SupportActivity(), View.OnClickListener {

    abstract fun getLayoutId(): Int

    abstract fun onNotManyClick(v: View?)

    abstract fun onStatusBarDark(): Boolean//onStatusBarLoad开启才有效

    abstract fun onStatusBarLoad(): Boolean

    abstract fun onTranslucentStatus(): Boolean

    /**
     * The JVM name gives the getter isPadScreen, which avoids a signature clash with the isPad()
     * function below.
     */
    @get:JvmName("isPadScreen")
    var isPad: Boolean = false

    fun isPad(): Boolean = isPad

    lateinit var v: View


    var api: IWXAPI? = null


    /**
     * Registers with WeChat now, and again each time the refresh broadcast arrives.
     */
    open fun regToWx() {
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true)
        // 将应用的appId注册到微信
        api?.registerApp("WECHAT_APP_ID_PLACEHOLDER")
        //建议动态监听微信启动广播进行注册到微信
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // 将该app注册到微信
                api?.registerApp("WECHAT_APP_ID_PLACEHOLDER");
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    /**
     * setContentView must run before the status bar calls, since both of them look up
     * R.id.container in that layout. The translucent step runs last. So with onStatusBarLoad true
     * and onTranslucentStatus false, the bar is first made transparent and then set to white.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        initSystem()
        setContentView(getLayoutId())
        if (onStatusBarLoad()) {
            onStatusBarStyle(onStatusBarDark())
        } else {
            onHintStatusBar()
        }
        super.onCreate(savedInstanceState)
        if (onTranslucentStatus()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        }
    }


    open fun initSystem() {
        isPad = isPad(this)
    }

    open fun isPad(context: Context): Boolean {
        // Infix and binds tighter than >=, so the size bits are masked first: LARGE (3) or XLARGE
        // (4) gives true, NORMAL (2) gives false.
        return context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }


    fun setStatusBarLight(dark: Boolean) {
        CommonUtils.setStatusBarLight(this, window, dark)
    }

    /**
     * 用于初始化Toolnar导航栏
     */
    fun initToolbarNav(toolbar: Toolbar) {
        toolbar.setNavigationIcon(R.drawable.icon_back)
        // The back arrow only finishes this activity.
        toolbar.setNavigationOnClickListener { finish() }
    }

    /**
     * 用于初始化Toolnar导航栏(透明导航栏)
     */
    fun initToolbarNavTransparent(toolbar: Toolbar) {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        toolbar.setNavigationIcon(R.drawable.icon_fanh_white)
        toolbar.setNavigationOnClickListener { finish() }
    }

    fun initToolbarNavWhite(toolbar: Toolbar) {
        toolbar.setNavigationIcon(R.drawable.icon_fanh_white)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun onHintStatusBar() {
        // 状态栏隐藏
        val controller = ViewCompat.getWindowInsetsController(getRootView())
        // Hiding goes through the inset controller of the container view; if none is returned, the
        // call does nothing.
        controller?.hide(WindowInsetsCompat.Type.statusBars())
    }

    private fun onStatusBarStyle(dark: Boolean) {
        val window: Window = this.window
        window.statusBarColor = Color.TRANSPARENT
        val controller = ViewCompat.getWindowInsetsController(getRootView())
        controller?.show(WindowInsetsCompat.Type.statusBars())
        // A light appearance means dark icons, so dark = true draws dark icons over the
        // transparent bar.
        controller?.isAppearanceLightStatusBars = dark
    }

    private fun getRootView(): View {
        return findViewById(R.id.container)
    }


    override fun onClick(v: View?) {
        // Subclasses get clicks in onNotManyClick, and only when NotManyTouch.isDoubleClick()
        // returns false.
        if (!NotManyTouch.isDoubleClick()) {
            onNotManyClick(v)
        }
    }

    fun showDefaultToast(msg: String) {
        ToastUtil.showShortToast(this, msg)
    }


    fun setProgressDialog(progress: Int, progressTime: Long) {

    }


    fun cancelProgressDialog(s: String) {

    }

    /**
     * This wrapper and the finish wrappers below do nothing when MyApplication.app is null.
     */
    fun addActivity(activity: BaseSimpleActivity) {
        MyApplication.app?.addActivity(activity)
    }

    fun finishActivity(activity: BaseSimpleActivity) {
        MyApplication.app?.finishActivity(activity)
    }

    fun finishActivity(activity: Class<*>) {
        MyApplication.app?.finishActivity(activity)
    }

    fun finishAllActivity() {
        MyApplication.app?.finishAllActivity()
    }


}
