package com.galsadex.mworkstation.zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

import com.galsadex.mworkstation.zxing.camera.CameraManager;

/**
 * Sizes the scan frame for the screen: a square of 3/5 of the screen width, a third of the way
 * down the free height.
 */
public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 5;
        CameraManager.FRAME_WIDTH = side;
        CameraManager.FRAME_HEIGHT = side;
        CameraManager.FRAME_MARGINTOP = (metrics.heightPixels - side) / 3;
    }
}
