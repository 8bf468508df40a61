/*
 * Displays the print usage help page, bundled as an HTML asset, in a WebView from the
 * com.tencent.smtt SDK. onCreate sets a translucent window format before the base setup. initView
 * then lets scripts open windows and enables wide viewport layout before loading
 * print_use_help.html.
 */
package com.galsadex.mworkstation.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.galsadex.mworkstation.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class PrintReGoUseProtocolActivity extends BaseActivity {

    @BindView(R.id.wv_protocol)
    WebView mWebView;

      /**
       * A file URL into the app's assets folder, which the WebView reads directly.
       */
      String fileStr = "file:///android_asset/print_use_help.html";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){
        WebSettings websettings = mWebView.getSettings();
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        websettings.setUseWideViewPort(true);
        mWebView.loadUrl(fileStr);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_print_rego_use_protocol;
    }
}
