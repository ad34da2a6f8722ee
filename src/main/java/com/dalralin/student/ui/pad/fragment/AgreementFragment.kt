/*
 * Shows an agreement document, fetched by AgreementPresenter, in a WebView. initFragment runs
 * initView before initData, so the type argument is read from the bundle before getAgreement(type)
 * is requested. A missing argument gives -1. When the presenter answers, onAgreement loads the
 * returned HTML into the same WebView.
 */
package com.dalralin.student.ui.pad.fragment

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import com.dalralin.student.R
import com.dalralin.student.base.BaseFragment
import com.dalralin.student.bean.AgreementBean
import com.dalralin.student.contract.IAgreementContract
import com.dalralin.student.presenter.AgreementPresenter

class AgreementFragment : BaseFragment<AgreementPresenter>(), IAgreementContract.View {
    override fun getLayoutId(): Int = R.layout.activity_agreement

   private var client: WebViewClient? = null

    companion object{
        /**
         * Callers put an Int under the key "type" in the bundle, and initView reads it from there.
         */
        fun get(bundle: Bundle):AgreementFragment{
            val agreementFragment = AgreementFragment()
            agreementFragment.arguments = bundle
            return agreementFragment
        }
    }
    override fun initFragment(view: View, savedInstanceState: Bundle?) {
        initView()
        initClick()
        initData()
    }

    /**
     * Stays 0 only until initView replaces it with the bundle value.
     */
    private var type:Int = 0
    override fun createPresenter(): AgreementPresenter {
        return AgreementPresenter(this)
    }
    private fun initData() {
        presenter.getAgreement(type)
    }

    private fun initClick() {

    }

    private fun initView() {
        requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE

        //设置 type
        type = arguments?.getInt("type",-1) ?: -1
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        client = WebViewClient()
        val webSettings: WebSettings = requireView().findViewById<WebView>(R.id.web_view).settings
        webSettings.javaScriptEnabled = true // 加载JavaScript
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        requireView().findViewById<WebView>(R.id.web_view).webViewClient = client!!
    }

    override fun onNotManyClick(v: View?) {

    }

    override fun onAgreement(result: AgreementBean) {
        // Removes &nbsp; entities. A null body loads nothing, so the WebView stays blank.
        val data = result.data?.replace("&nbsp;", "")
        // The body is loaded as UTF-8 text/html, with no base URL and no history URL.
        data?.let { requireView().findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(null, it, "text/html", "UTF-8", null) }
    }
}
