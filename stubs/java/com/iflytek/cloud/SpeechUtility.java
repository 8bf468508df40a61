/* Stand-in for the iFlytek speech SDK's SpeechUtility (com.iflytek.cloud, a speech service, not served): the app-wide set-up call; there is no service to sign in to. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility sUtility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null)
            sUtility = new SpeechUtility();
        return sUtility;
    }
}
