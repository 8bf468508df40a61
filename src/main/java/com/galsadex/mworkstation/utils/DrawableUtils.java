package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

/**
 * Drawable helpers.
 */
public class DrawableUtils {

    /** The shape drawable with the given intrinsic size in px (e.g. a placeholder of the image's size). */
    public static Drawable getSizedDrawableFromShape(Context context, @DrawableRes int resId, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setSize(width, height);
        }
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
