/* Stand-in for the Tencent QQ open SDK (com.tencent.tauth.Tencent, QQ sharing and sign-in, not served): no SDK; a share goes to the QQ app as a plain text ACTION_SEND, and the listener hears the outcome. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_SHARE = 0x5151;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"title", "summary", "targetUrl", "audio_url"}) {
            if (!TextUtils.isEmpty(params.getString(key)))
                text.append(text.length() > 0 ? "\n" : "").append(params.getString(key));
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivityForResult(intent, REQUEST_SHARE);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ cannot take the share"));
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_SHARE)
            return false;
        if (resultCode == Activity.RESULT_OK)
            listener.onComplete(data);
        else
            listener.onCancel();
        return true;
    }
}
