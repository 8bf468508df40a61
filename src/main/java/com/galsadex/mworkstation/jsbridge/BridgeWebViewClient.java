package com.galsadex.mworkstation.jsbridge;

import android.net.Uri;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Catches the bridge's yy:// navigations and, on each page finish, puts the bridge script into the
 * page. Subclasses call super.onPageFinished first.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView mWebView;

    public BridgeWebViewClient(BridgeWebView webView) {
        mWebView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(BridgeWebView.RETURN_FETCH_QUEUE)) {
            mWebView.dispatchFromPage(Uri.decode(url.substring(BridgeWebView.RETURN_FETCH_QUEUE.length())));
            return true;
        } else if (url.startsWith(BridgeWebView.SCHEME)) {
            mWebView.fetchQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mWebView.onPageLoaded();
    }
}
