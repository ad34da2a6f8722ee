/*
 * Shows either the user agreement or the privacy policy in a WebView. The intent's "type" extra
 * picks the title and is also passed to the presenter, whose onAgreement callback loads the
 * returned HTML. initView must run before initData, because that is where type is read.
 */
package com.dalralin.student.ui.activity

import android.view.View
import android.webkit.WebViewClient
import com.dalralin.student.R
import com.dalralin.student.base.BaseActivity
import com.dalralin.student.bean.AgreementBean
import com.dalralin.student.contract.IAgreementContract
import com.dalralin.student.presenter.AgreementPresenter
import kotlinx.android.synthetic.main.activity_agreement.*

class AgreementActivity : BaseActivity<AgreementPresenter>(), IAgreementContract.View {
    override fun initPresenter() = AgreementPresenter(this)
    private var client: WebViewClient? = null

    override fun getLayoutId() = R.layout.activity_agreement

    override fun onStatusBarDark() =
        true

    override fun onTranslucentStatus()=false

    override fun onStatusBarLoad() = true
    private var type:Int=0

    private fun initView() {
        addActivity(this)
        // A missing extra yields -1, which, like any value other than 0, shows the privacy policy
        // title and is still sent to getAgreement unchanged.
        type=intent.getIntExtra("type",-1)
        if(type==0){
            tvTitle.text = "用户协议"
        }else{
            tvTitle.text = "隐私政策"
        }

        tvTitle.visibility = View.VISIBLE
        initToolbarNav(toolbar)
        // Giving the WebView a plain WebViewClient keeps link navigation inside this view instead
        // of handing it to an external browser.
        client= WebViewClient()
        val webSettings = web_view.settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        web_view.webViewClient = client!!
    }

    override fun onDestroy() {
        super.onDestroy()
        finishActivity(this)
    }

    override fun initActivity() {
        initView()
        initClick()
        initData()
    }

    private fun initData() {
        presenter.getAgreement(type)
    }

    override fun onAgreement(result: AgreementBean) {
        result.data?.let {
            // Each "&nbsp;" is removed, not turned into a space. Null data loads nothing.
            val replace = it.replace("&nbsp;", "")
            // No base URL or history URL is given; the string is loaded as UTF-8 HTML.
            web_view.loadDataWithBaseURL(null, replace, "text/html", "UTF-8", null)
        }

    }

    private fun initClick() {

    }
}
