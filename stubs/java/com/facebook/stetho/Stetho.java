/* Stand-in for com.facebook.stetho.Stetho (Chrome DevTools debug bridge, not served): a plain stand-in, no bridge is opened. */
package com.facebook.stetho;

import android.content.Context;

public final class Stetho {

    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
    }
}
