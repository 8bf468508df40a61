/*
 * Reuses the voice case web screen but keeps its voice controls hidden unless the page asks for
 * them. A post delayed by 200 ms hides the bottom bar and voice line after creation. The page's
 * setVoiceState bridge call shows both only when it passes true, no recording is running, no video
 * call is busy and the screen was not opened from history.
 */
package com.galsadex.mworkstation.activity.web;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.activity.VoiceCaseActivity;
import com.galsadex.mworkstation.jsbridge.BridgeHandler;
import com.galsadex.mworkstation.jsbridge.CallBackFunction;

public class TimeNodeActivity extends VoiceCaseActivity {

    public static final String TAG = "TimeNodeActivity";
    private boolean isHistory;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fromPage = getIntent().getStringExtra("fromPage");
        // fromPage must equal "history" exactly; a missing extra gives false.
        isHistory = "history".equals(fromPage);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBottomLayout.setVisibility(View.GONE);
                mVoiceLineView.setVisibility(View.GONE);
            }
        }, 200);
        mWebView.registerHandler("setVoiceState", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                // parseBoolean returns true only for "true", ignoring case; null or any other text
                // hides the controls.
                Boolean isVisible = Boolean.valueOf(Boolean.parseBoolean(data));
                if (isVisible && !MyApplication.getInstance().getRecordServer().isRecording() && !MyApplication.getInstance().isVideoBusy() && !isHistory) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mVoiceLineView.setVisibility(View.VISIBLE);
                } else {
                    mBottomLayout.setVisibility(View.GONE);
                    mVoiceLineView.setVisibility(View.GONE);
                }
            }
        });
    }



}
