/* Stand-in for the Tencent X5 web engine's TbsListener (com.tencent.smtt.sdk, not served): the engine download and install callbacks; with Android's own WebView nothing is downloaded, so they are not called. */
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int errorCode);

    void onInstallFinish(int errorCode);

    void onDownloadProgress(int progress);
}
