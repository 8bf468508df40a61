/*
 * Adds equal vertical gaps between RecyclerView items, converting a dp size to pixels once.
 */
package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {

    private int dividerHeight;

    public SimplePaddingDecoration(Context context,float dividerHeight) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // At 480 dpi an 8 dp gap becomes 480/160 × 8 = 24 px; any fraction is truncated.
        this.dividerHeight = (int) (dm.densityDpi / 160f * dividerHeight);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int index = parent.getChildAdapterPosition(view);
        // Only position 0 gets a top gap; each later item relies on the bottom gap of the one
        // above it.
        if (index == 0) {
            outRect.top = dividerHeight;
        }
        outRect.bottom = dividerHeight;
    }
}
