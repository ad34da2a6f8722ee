/*
 * Handles the tablet account settings: password change, WeChat binding and account deletion. The
 * bound WeChat unionId arrives in the "id" argument; tapping the bind row while it is empty sends
 * a WeChat SendAuth request. The SDK result comes back as a BindWxEvent over EventBus, onBindWx
 * forwards openId and unionId to the presenter, and onBindThird records the binding once the
 * server succeeds. Deletion goes through a dialog to presenter.getLogOff, and onLogOff clears the
 * stored login and returns to LoginActivity. EventBus registration in initView is undone in
 * onDestroyView.
 */
package com.dalralin.student.ui.pad.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.dalralin.student.R
import com.dalralin.student.app.MyApplication
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.contract.IAccountBindContract
import com.dalralin.student.presenter.AccountBindPresenter
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.tools.event.BindWxEvent
import com.dalralin.student.ui.activity.LoginActivity
import com.dalralin.student.widght.SuperTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AccountBindFragment :BaseFragment<AccountBindPresenter>(),IAccountBindContract.View{

    companion object{
        fun get(bundle: Bundle) = AccountBindFragment().apply {
            this.arguments = bundle
        }
    }

    private var unionId :String? = null

    /**
     * Holds the unionId from the latest BindWxEvent until the server confirms; only onBindThird
     * copies it into unionId, so a failed bind leaves the fragment unbound.
     */
    private var pendingUnionId :String? = null

    /**
     * 获取layoutId
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_account_bind_pad
    }

    private fun initView() {
        // Registered here and unregistered in onDestroyView, so events are received only while the
        // view exists.
        EventBus.getDefault().register(this)
        unionId = arguments?.getString("id")
        // Any non-empty id counts as already bound.
        if (!unionId.isNullOrEmpty()){
            requireView().findViewById<SuperTextView>(R.id.stv_bind_wx).setRightString("已绑定")
        }
    }

    /**
     * 初始化Fragment实例
     *
     * @param view               Fragment对应的实例对象
     * @param savedInstanceState savedInstanceState
     */
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        // regToWx runs before initClick, so the base class's api is prepared before any tap can
        // reach bindWx.
        regToWx()
        initView()
        initClick()
    }

    /**
     * 初始化presenter
     */
    override fun createPresenter(): AccountBindPresenter{
        return AccountBindPresenter(this)
    }

    /**
     * 处理点击事件
     * @param v View?
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.stv_change_pwd -> {
                start(ChangePwdFragment.get())
            }
           R.id.stv_bind_wx -> {
              // Binding starts only when no unionId is known; otherwise the user just gets a
              // toast.
              if (unionId.isNullOrEmpty()){
                  bindWx()
              }else{
                  showToast("已绑定")
              }
           }
           R.id.stv_logoff -> {
               DialogUtils.getInstance().getSureDialog(context, "注销",
                       "是否确认注销您的账号？\n注销后不可恢复。", "取消", "注销", object : DialogUtils.ChoiceCallBack {
                   override fun onCallBack(string: String?, callBackType: Int) {
                       // A successful log-off is reported back through onLogOff.
                       presenter.getLogOff()
                   }
               }).show()
           }
        }
    }

    /**
     * Receives the WeChat authorization result posted after the SendAuth request from bindWx.
     */
    @Subscribe
    fun onBindWx(event: BindWxEvent) {

        pendingUnionId = event.unionId
        presenter.getBindThird(event.openId,0,event.unionId)
    }

    private fun initClick() {
        requireView().findViewById<SuperTextView>(R.id.stv_bind_wx).setOnClickListener(this)
        requireView().findViewById<SuperTextView>(R.id.stv_logoff).setOnClickListener(this)
        requireView().findViewById<SuperTextView>(R.id.stv_change_pwd).setOnClickListener(this)

    }

    override fun onBindThird() {
        unionId = pendingUnionId
        // Updates the row label to match the newly committed unionId.
        requireView().findViewById<SuperTextView>(R.id.stv_bind_wx).setRightString("已绑定")
        showToast("绑定成功")
    }

    override fun onLogOff() {
        // Clears the stored head and token before opening LoginActivity, then finishes every
        // activity through the application.
        UserConfig.setUserHead("")
        UserConfig.setToken("")
        startActivity(Intent(context, LoginActivity::class.java))
        MyApplication.app?.finishAllActivity()
    }

    private fun bindWx() {
        val api = this.api?.isWXAppInstalled
        // Stops with a toast when WeChat is not installed, since the auth request needs the app.
        if (!api!!){
            showToast("请先安装微信")
            return
        }
        val req = SendAuth.Req()
        // Requests the user-info scope; the state value is sent with the request and comes back in
        // the SDK response.
        req.scope = "snsapi_userinfo"
        req.state = "victoria_bind"
        this.api?.sendReq(req)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }



}
