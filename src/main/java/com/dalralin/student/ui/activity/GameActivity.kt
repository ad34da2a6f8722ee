/*
 * Runs a web-based level game inside a Tencent X5 WebView and bridges it to native screens.
 * initActivity reads the launch extras and joins them with the user token and class id into one
 * comma-separated parameter string. It then registers this activity as the page's android object
 * and loads the game page. When the page calls onLoad, the string is pushed into
 * window.getBreakInfo; the page can also pull it with getBreakInfo, open a report with viewReport
 * or close the screen with gameExist.
 */
package com.dalralin.student.ui.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebViewClient
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebSettings
import com.dalralin.student.R
import com.dalralin.student.base.BaseSimpleActivity
import com.dalralin.student.http.RetrofitHelper
import com.dalralin.student.tools.UserConfig
import kotlinx.android.synthetic.main.act_game.*
import okhttp3.HttpUrl
import org.json.JSONObject

//闯关游戏
class GameActivity : BaseSimpleActivity() {
    private var client: WebViewClient? = null
    var objId: String? = ""
    var type = "1"
    var source = -1
    var title = ""
   var lessonId : String? = ""
   private  lateinit var uri : String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity()
    }

     fun initActivity() {
        addActivity(this)
         initMapSetting()
         // Defaults to -1 when the extra is absent; it is only forwarded to the report screen.
         source = intent.getIntExtra("source", -1)
         lessonId = intent.getStringExtra("lessonId")
         objId = intent.getStringExtra("objId")
         // Both extras must be present: getStringExtra returns null for a missing key and the !!
         // then throws.
         type = intent.getStringExtra("type")!!
         title = intent.getStringExtra("title")!!
         // Fields in order: token, two fixed values, type, class id, objId, lessonId, API host,
         // title; a null objId or lessonId is written as the text null.
         uri = "Bearer ${UserConfig.getToken()},MDAwMQ==,Basic enVpaG91X3VpOnp1aWhvdV91aV9zZWNyZXQ=,${type},${UserConfig.getClassId()},$objId,${lessonId},https://api.school-app.example,$title"
         // The page reaches every @JavascriptInterface method below through the global object
         // named android.
         web_view.addJavascriptInterface(this, "android")
        web_view.setWebViewClient(com.tencent.smtt.sdk.WebViewClient())
        // With the API setting given (e.g. a test backend), the game page comes from that server's root.
        val api = System.getProperty(RetrofitHelper.BASE_URL_SETTING)
        // For example, an API setting ending in /api/v1/ keeps only its scheme, host and port,
        // with path /; a malformed setting makes HttpUrl.get throw IllegalArgumentException.
        web_view.loadUrl(if (api == null) "https://view.school-app.example:8081/" else HttpUrl.get(api).resolve("/").toString())
    }


    /**
     * Runs before loadUrl so the first page load already uses these loader options and settings;
     * JavaScript is required for the bridge, and the no-cache mode fetches the page again on each
     * load.
     */
    internal fun initMapSetting() {
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        //初始化webSetting
        val set = web_view.settings
        set.run {
            //支持javascript
            javaScriptEnabled = true
            setSupportZoom(false)
            allowFileAccess = true
            setAllowFileAccessFromFileURLs(true)
            setBuiltInZoomControls(false)
            domStorageEnabled = true
            blockNetworkImage = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            setCacheMode(WebSettings.LOAD_NO_CACHE)
            databaseEnabled = true
            useWideViewPort = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
        }
    }

    @JavascriptInterface
    fun getBreakInfo(string: String): String { //提供js调用返回闯关参数字符串
        // The argument is ignored; the page gets the same string that onLoad pushes.
        return uri
    }
    @JavascriptInterface
    fun gameExist(string: String) { //提供js调用退出游戏
        finish()
    }
    @JavascriptInterface
    fun viewReport(result : String) { //提供js调用查看闯关报告，参数为逗号分隔的 type,objId
        run {
            // For example, "2,abc" opens the report with type 2 and objId abc; input without a
            // comma makes list[1] throw.
            val list = result.split(",").toTypedArray()
            startActivity(Intent(this, BreakThroughReportActivity::class.java).putExtra("objId",list[1]).putExtra("type",list[0]).putExtra("source",source))
        }
    }

    @JavascriptInterface
    fun onLoad(string: String) { //webviewload好之后调用，通知java层可以调用getBreakinfo方法
        run {
            Log.e("onload", "suc")
            // Bridge methods are invoked off the UI thread, so loading into web_view has to be
            // posted to it.
            runOnUiThread(Runnable {
                Log.e("getbreajfi", "getBreakInfo")
                // JSONObject.quote turns the string into a quoted, escaped literal, so quotes or
                // backslashes in the title cannot break the script.
                web_view.loadUrl("javascript:window.getBreakInfo( ${JSONObject.quote(uri)} )")
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pair is a data class, so this matches by value; only request 1004 with RESULT_OK is
        // handled, and the action extra chooses between opening the report and closing.
        when (Pair(requestCode, resultCode)) {
            Pair(1004, RESULT_OK) -> {
                data?.run {
                    when (this.getStringExtra("action")) {
                        "viewReport" -> startActivity(
                            Intent(
                                this@GameActivity,
                                BreakThroughReportActivity::class.java
                            ).putExtra("objId", objId).putExtra("type", this.type).putExtra("source",source)
                        )
                        "back" ->finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with addActivity in initActivity.
        finishActivity(this)
    }

    override fun onTranslucentStatus(): Boolean = true
    override fun onStatusBarDark(): Boolean = false
    override fun onStatusBarLoad(): Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.act_game
    }


    override fun onNotManyClick(v: View?) {

    }
}
