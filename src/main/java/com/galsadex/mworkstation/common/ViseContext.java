package com.galsadex.mworkstation.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.vise.log.ViseLog;

/**
 * Sets up the vise libraries at start: logging is on in debuggable builds only.
 */
public class ViseContext {

    private static final ViseContext INSTANCE = new ViseContext();

    public static ViseContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        ViseLog.setAllowLog((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
