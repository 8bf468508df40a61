package com.galsadex.mworkstation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

/**
 * 启动界面: the launcher. A new version opens the guide (which then saves the version), a
 * logged-in user with an operator rule the emergency list, anyone else the login screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        Intent intent;
        if (prefs.isNewVersion()) {
            intent = new Intent(this, GuideActivity.class).putExtra("fromIntro", true);
        } else if (prefs.isLogin() && !TextUtils.isEmpty(prefs.getOperatorRule())) {
            intent = new Intent(this, EmergencyListActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
