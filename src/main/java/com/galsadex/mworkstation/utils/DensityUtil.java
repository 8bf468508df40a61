package com.galsadex.mworkstation.utils;

import android.view.View;
import android.widget.TextView;

/**
 * Sizes of views and texts.
 */
public class DensityUtil {

    /** Width and height the view wants with no constraint: {width, height}. */
    public static int[] getViewSize(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /** Width in px of the text view's text drawn with its paint. */
    public static float getTextWidth(TextView textView) {
        return textView.getPaint().measureText(textView.getText().toString());
    }
}
