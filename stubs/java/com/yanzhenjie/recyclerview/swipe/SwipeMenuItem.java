/* Stand-in for the yanzhenjie SwipeRecyclerView library (com.yanzhenjie.recyclerview.swipe, not served): one menu button (colour, text, size). */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.ViewGroup;

public class SwipeMenuItem {

    final Context context;
    int backgroundColor;
    String text;
    int textColor;
    int textSize = 16;
    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    /** Text size in sp. */
    public SwipeMenuItem setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /** Width in px, or WRAP_CONTENT. */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    /** Height in px, or MATCH_PARENT. */
    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
