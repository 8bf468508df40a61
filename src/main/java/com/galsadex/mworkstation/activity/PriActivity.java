/*
 * Displays the bundled doc_pri.html asset in a WebView from the com.tencent.smtt SDK. The window
 * format is set to translucent before the base setup runs; initView then adjusts the web settings
 * and loads the page.
 */
package com.galsadex.mworkstation.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.galsadex.mworkstation.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class PriActivity extends BaseActivity {
    @BindView(R.id.wv_pri)
    WebView mWebView;

    /**
     * A file URL into the app's assets folder, which the WebView reads directly.
     */
    String fileStr = "file:///android_asset/doc_pri.html";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
       initView();
    }

    private void initView(){
        WebSettings websettings = mWebView.getSettings();
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Lets the page's viewport setting decide its layout width.
        websettings.setUseWideViewPort(true);
        mWebView.loadUrl(fileStr);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_pri;
    }
}
