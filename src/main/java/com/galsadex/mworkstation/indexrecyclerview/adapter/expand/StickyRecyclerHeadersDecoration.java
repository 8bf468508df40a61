package com.galsadex.mworkstation.indexrecyclerview.adapter.expand;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsadex.mworkstation.indexrecyclerview.adapter.ContactAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a letter header above the first row of each section of a {@link ContactAdapter}, and keeps
 * the current section's header pinned at the top (pushed up by the next one).
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final ContactAdapter adapter;
    private final Map<String, View> headers = new HashMap<>();

    public StickyRecyclerHeadersDecoration(ContactAdapter adapter) {
        this.adapter = adapter;
    }

    /** Drops the cached header views (after the data changed). */
    public void invalidateHeaders() {
        headers.clear();
    }

    private boolean startsSection(int position) {
        return position == 0 || !adapter.getSection(position).equals(adapter.getSection(position - 1));
    }

    private View getHeader(RecyclerView parent, String section) {
        View header = headers.get(section);
        if (header == null) {
            TextView text = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, parent.getResources().getDisplayMetrics());
            text.setPadding(padding * 4, padding, padding * 4, padding);
            text.setBackgroundColor(0xFFEEEEEE);
            text.setTextColor(0xFF666666);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setText(section);
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            text.measure(widthSpec, heightSpec);
            text.layout(0, 0, text.getMeasuredWidth(), text.getMeasuredHeight());
            header = text;
            headers.put(section, header);
        }
        return header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && position < adapter.getItemCount() && startsSection(position)) {
            outRect.top = getHeader(parent, adapter.getSection(position)).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        boolean pinned = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) {
                continue;
            }
            View header = getHeader(parent, adapter.getSection(position));
            int top;
            if (!pinned) {
                // the first visible row's section stays at the top until the next section's header reaches it
                pinned = true;
                top = Math.max(parent.getPaddingTop(), child.getTop() - (startsSection(position) ? header.getHeight() : 0));
                if (position + 1 < adapter.getItemCount() && startsSection(position + 1)) {
                    top = Math.min(top, child.getBottom() - header.getHeight());
                }
            } else if (startsSection(position)) {
                top = child.getTop() - header.getHeight();
            } else {
                continue;
            }
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
        }
    }
}
