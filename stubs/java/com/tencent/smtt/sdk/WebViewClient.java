/* Stand-in for the Tencent X5 web engine's WebViewClient (com.tencent.smtt.sdk, not served): the page callbacks that WebView hands on from Android's own android.webkit.WebViewClient. */
package com.tencent.smtt.sdk;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
