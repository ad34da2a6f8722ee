/*
 * Displays either an HTML string or a URL in a MyWebView, chosen by the intent's "type" extra,
 * with JavaScript enabled and zoom disabled. onCreate registers the activity through addActivity,
 * and onDestroy pairs that with finishActivity. Back presses walk the page history before leaving
 * the screen. Failure messages passed to onFailed appear as a short toast.
 */
package com.dalralin.student.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.luck.picture.lib.R;
import com.dalralin.student.base.BaseSimpleActivity;
import com.dalralin.student.tools.ToastUtil;
import com.dalralin.student.widght.MyWebView;
import com.dalralin.student.widght.WebLoadedCallback;

public class WebActivity extends BaseSimpleActivity implements WebLoadedCallback {
    private MyWebView webView;
    @Override
    public int getLayoutId() {
        return com.dalralin.student.R.layout.activity_web;
    }

    @Override
    public boolean onStatusBarDark() {
        return true;
    }

    @Override
    public boolean onStatusBarLoad() {
        return true;
    }

    @Override
    public boolean onTranslucentStatus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // The toolbar id comes from the imported picture library R, while the layout and the web
        // view id use the app's own R.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolbarNav(toolbar);

        webView = (MyWebView) findViewById(com.dalralin.student.R.id.webView);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to another app.
        WebViewClient client= new WebViewClient();
        WebSettings settings = webView.getSettings();


        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);

        webView.setWebViewClient(client);
        String url  = getIntent().getStringExtra("content");
        // A missing type defaults to -1 and falls to the URL branch; only 0 selects HTML.
        int type = getIntent().getIntExtra("type",-1);
        if(type == 0){
            if(url!=null){
                // Type 0 means "content" is HTML. Its &nbsp; entities are dropped, and nothing
                // loads when it is null.
                url = url.replace("&nbsp;","");
                // The content is treated as UTF-8 HTML, with no base URL and no history URL.
                webView.loadDataWithBaseURL(null,url,"text/html","UTF-8",null);
            }
        }else{
            // Any type other than 0 treats "content" as an address and passes it to loadUrl as is.
            webView.loadUrl(url);
        }
    }

    @Override
    public void onLoad(String url) {

    }

    @Override
    public void onProgress() {

    }

    @Override
    public void initSystem() {
        if(isPad(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onNotManyClick(View view) {

    }

    @Override
    public void onFailed(String msg) {
        ToastUtil.showShortToast(this,msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishActivity(this);
    }
}
