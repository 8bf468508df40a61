/*
 * Shows the bundled use-protocol HTML page from the app's assets in a WebView, inside the layout
 * that getViewLayout names.
 */
package com.galsadex.mworkstation.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.BindView;

import com.galsadex.mworkstation.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class UseProtocolActivity extends BaseActivity {
    @BindView(R.id.wv_protocol)
    WebView mWebView;
    String fileStr="file:///android_asset/use_protocol.html";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The translucent pixel format is set before super.onCreate, that is, before the content
        // view is built.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        // The WebView is used only after super.onCreate, where its binding is expected to be in
        // place.
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings mWebSettings = mWebView.getSettings();
        // With a wide viewport, the page's own viewport meta tag sets the layout width.
        mWebSettings.setUseWideViewPort(true);
        mWebView.loadUrl(fileStr);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_use_protocol;
    }
}
