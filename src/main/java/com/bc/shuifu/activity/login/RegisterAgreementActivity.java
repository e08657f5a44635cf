/*
 * Shows the registration agreement: a WebView loads protocol.html from the server base address in
 * URLConfig.NETADDRESS.
 */
package com.bc.shuifu.activity.login;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.URLConfig;

public class RegisterAgreementActivity extends BaseActivity {


    private WebView wvAgreement;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
    }

    private void initView() {
        initTopBar(getString(R.string.title_Agreement),null,true,false);
        wvAgreement = (WebView) findViewById(R.id.wvAgreement);
        wvAgreement.getSettings().setJavaScriptEnabled(true);// 设置可以与Javascript进行交互
        wvAgreement.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvAgreement.getSettings().setSupportZoom(true);// 设置可以支持缩放
        wvAgreement.getSettings().setLoadsImagesAutomatically(true);// 设置加载图片
        // Fetching from the network each time means changes to the agreement on the server show up
        // at once.
        wvAgreement.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置忽略缓存
        wvAgreement.requestFocusFromTouch();
        wvAgreement.getSettings().setBuiltInZoomControls(true);// 设置出现缩放工具
        wvAgreement.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // The page address is NETADDRESS with /protocol.html appended, so NETADDRESS must not end
        // in a slash or the path gets a double one.
        wvAgreement.loadUrl(URLConfig.NETADDRESS+"/protocol.html");


    }
}
