package com.galsadex.mworkstation.utils;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen adaptation by density: while matched, a screen's width equals the design width in dp.
 */
public class ScreenAdapter {

    public static final int MATCH_UNIT_DP = 0;

    private static float appDensity;
    private static float appScaledDensity;
    private static int appDensityDpi;
    private static DisplayMetrics appDisplayMetrics;

    /** Records the application's own density once; later font-scale changes are followed. */
    public static void setup(final Application application) {
        if (appDisplayMetrics != null) {
            return;
        }
        appDisplayMetrics = application.getResources().getDisplayMetrics();
        appDensity = appDisplayMetrics.density;
        appScaledDensity = appDisplayMetrics.scaledDensity;
        appDensityDpi = appDisplayMetrics.densityDpi;
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                if (newConfig != null && newConfig.fontScale > 0) {
                    appScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                }
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    /** Sets the context's density so that its screen is designWidth dp wide. */
    public static void match(Context context, float designWidth) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float targetDensity = appDisplayMetrics.widthPixels / designWidth;
        applyDensity(metrics, targetDensity, targetDensity * (appScaledDensity / appDensity), (int) (160 * targetDensity));
    }

    /** Gives the context back the application's own density. */
    public static void cancelMatch(Context context, int matchUnit) {
        if (matchUnit == MATCH_UNIT_DP && appDisplayMetrics != null) {
            applyDensity(context.getResources().getDisplayMetrics(), appDensity, appScaledDensity, appDensityDpi);
        }
    }

    private static void applyDensity(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}
