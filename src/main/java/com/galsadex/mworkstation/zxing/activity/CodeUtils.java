package com.galsadex.mworkstation.zxing.activity;

import android.graphics.Bitmap;

/**
 * Callbacks of the scanner.
 */
public class CodeUtils {

    /** Result of a scan or of a manual entry; type is the scan mode it was made in. */
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap bitmap, String result, int type);

        void onAnalyzeFailed();
    }
}
