/*
 * Account settings screen: shows whether WeChat is bound, binds it, opens password change, and
 * closes the account after a confirm dialog. Bound state starts from the "id" extra. A bind runs
 * from bindWx through a WeChat SDK auth request, then a BindWxEvent on EventBus, then
 * presenter.getBindThird, and ends in onBindThird, which commits pendingUnionId. EventBus
 * registration in initView is undone in onDestroy.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.view.View

import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.contract.IAccountBindContract
import com.dalralin.student.presenter.AccountBindPresenter
import com.dalralin.student.tools.DialogUtils
import com.dalralin.student.tools.UserConfig
import com.dalralin.student.tools.event.BindWxEvent
import kotlinx.android.synthetic.main.activity_account_bind.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AccountBindActivity : BaseActivity<AccountBindPresenter>(), IAccountBindContract.View {

    override fun getLayoutId(): Int {
        return R.layout.activity_account_bind
    }

    /**
     * Bound WeChat union id; a non-empty value means the account is already bound, and taps on the
     * bind row then only show a toast.
     */
    private var unionId : String? = null

    /**
     * Union id from the latest BindWxEvent, held until the server confirms the bind in
     * onBindThird.
     */
    private var pendingUnionId : String? = null

    override fun initActivity() {
        initView()
        initClick()
    }

    private fun initView() {
        addActivity(this)
        EventBus.getDefault().register(this)
        regToWx()
        tvTitle.visibility = View.VISIBLE
        tvTitle.text = "账号与绑定"
        initToolbarNav(toolbar)
        unionId = intent?.getStringExtra("id")
        if (!unionId.isNullOrEmpty()){
            stv_bind_wx.setRightString("已绑定")
        }
    }

    /**
     * Receives the WeChat auth result as an event; the union id is parked rather than committed
     * because only onBindThird marks the bind as done.
     */
    @Subscribe
    fun onBindWx(event: BindWxEvent){
        pendingUnionId = event.unionId
        presenter.getBindThird(event.openId,0,event.unionId)
    }

    private fun initClick() {
        stv_bind_wx.setOnClickListener(this)
        stv_logoff.setOnClickListener(this)
        stv_change_pwd.setOnClickListener(this)
    }

    override fun onNotManyClick(v: View?) {
        when(v?.id){
            R.id.stv_change_pwd ->{
                startActivity(Intent(this,ChangePwdActivity::class.java))
            }
            R.id.stv_bind_wx ->{
                if (!unionId.isNullOrEmpty()){
                    showToast("已绑定")
                }else{
                    bindWx()
                }

            }
            R.id.stv_logoff ->{
                DialogUtils.getInstance().getSureDialog(
                    this,
                    "注销",
                    "是否确认注销您的账号？\n注销后不可恢复。",
                    "取消",
                    "注销",
                    object : DialogUtils.ChoiceCallBack {
                        override fun onCallBack(text: String?, index: Int) {
                            presenter.getLogOff()
                        }

                    }).show()
            }
        }
    }

    override fun initPresenter(): AccountBindPresenter {
        return AccountBindPresenter(this)
    }

    override fun onBindThird() {
        unionId = pendingUnionId
        stv_bind_wx.setRightString("已绑定")
        showToast("绑定成功")
    }

    /**
     * Blanks the stored head and token, opens the login screen, then calls finishAllActivity.
     */
    override fun onLogOff() {
        UserConfig.setUserHead("")
        UserConfig.setToken("")
        startActivity(Intent(this,LoginActivity::class.java))
        finishAllActivity()
    }

    /**
     * Requires api to be set, since the first access uses !!; the request asks for the user-info
     * scope and carries a fixed state string.
     */
    private fun bindWx(){
        if (!api!!.isWXAppInstalled) {
            showToast("请先安装微信")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "victoria_bind"
        api?.sendReq(req)
    }

    /**
     * Unregisters from EventBus to balance the register call in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        finishActivity(this)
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
