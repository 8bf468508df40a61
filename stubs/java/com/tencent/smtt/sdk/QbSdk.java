/* Stand-in for the Tencent X5 web engine's set-up calls (com.tencent.smtt.sdk.QbSdk, not served): pages run on Android's own WebView, so there is no engine to download or install and every start-up call reports ready at once. */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean ready);
    }

    public static void reset(Context context) {
    }

    public static void setDownloadWithoutWifi(boolean allow) {
    }

    public static void setTbsListener(TbsListener listener) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(true);
    }

    public static boolean preinstallStaticTbs(Context context) {
        return true;
    }
}
