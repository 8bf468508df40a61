package com.galsadex.mworkstation.indexrecyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.galsadex.mworkstation.indexrecyclerview.adapter.ContactAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Letter index made from the sections that a list's {@link ContactAdapter} really has: touching
 * a letter scrolls that list to the section's first row.
 */
public class ZSideBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> sections = new ArrayList<>();
    private RecyclerView recyclerView;
    private ContactAdapter adapter;
    private int choose = -1;

    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            readSections();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            readSections();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            readSections();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            readSections();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            readSections();
        }
    };

    public ZSideBar(Context context) {
        this(context, null);
    }

    public ZSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** Takes the letters from the list's adapter (none while it has no ContactAdapter) and follows its changes. */
    public void setupWithRecycler(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        RecyclerView.Adapter newAdapter = recyclerView.getAdapter();
        if (adapter != newAdapter) {
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(observer);
            }
            adapter = newAdapter instanceof ContactAdapter ? (ContactAdapter) newAdapter : null;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(observer);
            }
        }
        readSections();
    }

    private void readSections() {
        sections.clear();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            if (!sections.contains(adapter.getSection(i))) {
                sections.add(adapter.getSection(i));
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sections.isEmpty()) {
            return;
        }
        float letterHeight = Math.min((float) getHeight() / sections.size(), paint.getTextSize() * 1.8f);
        float top = (getHeight() - letterHeight * sections.size()) / 2;
        for (int i = 0; i < sections.size(); i++) {
            paint.setColor(i == choose ? 0xFF3399FF : 0xFF666666);
            canvas.drawText(sections.get(i), getWidth() / 2f, top + letterHeight * i + letterHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sections.isEmpty()) {
            return false;
        }
        float letterHeight = Math.min((float) getHeight() / sections.size(), paint.getTextSize() * 1.8f);
        float top = (getHeight() - letterHeight * sections.size()) / 2;
        int index = Math.max(0, Math.min(sections.size() - 1, (int) ((event.getY() - top) / letterHeight)));
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
        } else if (index != choose) {
            choose = index;
            int position = adapter.getPositionForSection(sections.get(index).charAt(0));
            if (position != -1 && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            }
        }
        invalidate();
        return true;
    }
}
