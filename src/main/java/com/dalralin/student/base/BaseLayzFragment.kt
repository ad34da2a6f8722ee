/*
 * Base fragment that inflates a subclass layout and holds back the subclass's setup in
 * initLazyView until the fragment is first shown, guarded by one mInited flag. onCreateView sets
 * the context and the pad flag and inflates the layout, and onViewCreated stores the root view.
 * Then whichever of onActivityCreated, setUserVisibleHint or onHiddenChanged first sees the
 * fragment visible runs initLazyView once. Clicks pass a repeat filter, back needs two presses to
 * exit, and WeChat registration keeps at most one receiver, which onDestroy removes.
 */
package com.dalralin.student.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dalralin.student.R
import com.dalralin.student.app.GlideApp
import com.dalralin.student.app.MyApplication
import com.dalralin.student.tools.CommonUtils
import com.dalralin.student.tools.GlideUtils
import com.dalralin.student.tools.NotManyTouch
import com.dalralin.student.tools.ToastUtil
import me.yokeyword.fragmentation.SupportFragment

abstract class BaseLayzFragment : SupportFragment(), View.OnClickListener {

    /**
     * The JVM name gives the getter isPadScreen, which avoids a signature clash with the isPad()
     * function below.
     */
    @get:JvmName("isPadScreen")
    var isPad: Boolean = false

    fun isPad(): Boolean = isPad
    private var v: View? = null
    private lateinit var mContext: Context


    var api: IWXAPI? = null
    private var wxReceiver: BroadcastReceiver? = null

    /**
     * Unregisters any receiver left from an earlier call before registering a new one, so
     * onDestroy has only one to remove.
     */
    open fun regToWx() {

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(requireContext(), "WECHAT_APP_ID_PLACEHOLDER", true)

        // 将应用的appId注册到微信
        api?.registerApp("WECHAT_APP_ID_PLACEHOLDER")
        //建议动态监听微信启动广播进行注册到微信
        wxReceiver?.let { requireActivity().unregisterReceiver(it) }
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // 将该app注册到微信
                api?.registerApp("WECHAT_APP_ID_PLACEHOLDER");
            }
        }
        requireActivity().registerReceiver(receiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
        wxReceiver = receiver
    }

    protected abstract fun onNotManyClick(v: View?)

    protected abstract fun getLayoutId(): Int

    protected abstract fun initLazyView(view: View?, savedInstanceState: Bundle?)

    private var TOUCH_TIME: Long = 0
    private val WAIT_TIME: Long = 2000

    open fun initSystem() {
        isPad = isPad(mContext)
    }


    private var mInited = false//是否初始化过页面
    private var mSavedInstanceState: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSavedInstanceState = savedInstanceState
    }

    override fun onDestroy() {
        wxReceiver?.let { activity?.unregisterReceiver(it) }
        wxReceiver = null
        super.onDestroy()
    }


    /**
     * Sets the alpha of the whole window and assigns the attributes back so the change is applied.
     */
    open fun setBackgroundAlpha(bgAlpha: Float) {
        val lp: WindowManager.LayoutParams? = activity?.window?.attributes
        if (lp != null) {
            lp.alpha = bgAlpha
        }
        activity?.window?.attributes = lp
    }


    /**
     * Without saved state it initialises unless hidden; when restoring, it does so only if the
     * library reports the fragment visible. Otherwise a later visibility callback does it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState == null) {
            if (!isHidden) {
                mInited = true
                initLazyView(v, null)
            }
        } else {//从保存的状态恢复时
            if (isSupportVisible) {
                mInited = true
                initLazyView(v, savedInstanceState)
            }
        }
    }

    open fun showImageForNet(url: String, v: ImageView) {
        GlideUtils.loadImage(GlideApp.with(this), v, url, R.drawable.ic_default)
    }

    open fun showHeadImageForNet(url: String, v: ImageView) {
        GlideUtils.loadImage(GlideApp.with(this), v, url, R.drawable.icon_default_head)
    }

    open fun onBackPressedIntercept(): Boolean {
        return true
    }

    /**
     * Infix and binds tighter than >=, so the size bits are masked first: LARGE (3) or XLARGE (4)
     * gives true, NORMAL (2) gives false.
     */
    open fun isPad(context: Context): Boolean {
        return context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun setStatusBarLight(dark: Boolean) {
        CommonUtils.setStatusBarLight(activity, activity?.window, dark)
    }

    //这里用的方案是 判断是否被onHiddenChanged初始化
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !mInited && !isHidden) {
            //获取到当前要显示的Fragment时，如果没有被初始化过则进行初始化工作
            mInited = true
            initLazyView(v, null)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        //当fragment使用show和hide的时候
        if (!mInited && !hidden) {
            mInited = true
            initLazyView(v, mSavedInstanceState)
        }
    }

    override fun onClick(v: View?) {
        // Subclasses get clicks in onNotManyClick, and only when NotManyTouch.isDoubleClick()
        // returns false.
        if (!NotManyTouch.isDoubleClick()) {
            onNotManyClick(v)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        v = view
    }

    /**
     * mContext is set before initSystem because initSystem reads it to compute isPad.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //获取到context
        mContext = requireActivity()

        //初始化一些系统的东西
        initSystem()

        val view = inflater.inflate(getLayoutId(), container, false)
        return view
    }


    /**
     * While onBackPressedIntercept is true (the default), back is consumed. A press at 10000 ms
     * stores the time and shows the hint. A press at 11500 ms (gap 1500 < 2000) exits the app,
     * while one at 12500 ms only restarts the window. If it returns false, the library's own
     * handling runs instead.
     */
    override fun onBackPressedSupport(): Boolean {
        //点击了返回
        if (onBackPressedIntercept()) {
            val currentTime = System.currentTimeMillis()
            if ((currentTime - TOUCH_TIME) < WAIT_TIME) {
                MyApplication.app!!.ExitAPP()
            } else {
                TOUCH_TIME = currentTime
                ToastUtil.showShortToast(context, "再按一次退出")
            }
            return true
        }
        return super.onBackPressedSupport()
    }


}
