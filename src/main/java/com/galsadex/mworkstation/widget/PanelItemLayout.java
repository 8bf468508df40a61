/*
 * A FrameLayout that makes itself square: after the normal measure pass it sets its measured
 * height to its measured width and writes the same height into its layout params.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PanelItemLayout extends FrameLayout {

    public PanelItemLayout(@NonNull Context context) {
        this(context, null);
    }

    public PanelItemLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // A measured width of 300 gives 300 x 300; the children keep the sizes from the first
        // measure pass.
        setMeasuredDimension(measuredWidth, measuredWidth);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Storing the height in the layout params lets the parent see it on later layout passes;
        // setLayoutParams also requests a new layout.
        layoutParams.height = measuredWidth;
        setLayoutParams(layoutParams);
    }
}
