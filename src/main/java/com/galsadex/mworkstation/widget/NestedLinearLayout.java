/*
 * A vertical container that, while the activity reports search mode, scrolls its own content up by
 * at most the search layout's height as the inner list is dragged, so the search bar slides out of
 * view. addView records the search and list children by id. Nested scrolls are accepted only
 * during search, and onNestedPreScroll takes its share of each drag before the child scrolls.
 * onMeasure resizes the list to the height left after the current scroll, and
 * setEmergencyListActivity must be called before any nested scroll starts.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParent2;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.EmergencyListActivity;

public class NestedLinearLayout extends LinearLayout implements NestedScrollingParent2 {
    private static final String TAG = "NestedLinearLayout";
    private View mSearchLayout;
    private View mListContentView;
    private EmergencyListActivity mEmergencyListActivity;
    private boolean mIsSearching;
    /**
     * The largest scrollY this view will reach, read from dp_50 in pixels.
     */
    private int mSearchLayoutHeight;

    public void setEmergencyListActivity(EmergencyListActivity emergencyListActivity) {
        mEmergencyListActivity = emergencyListActivity;
    }

    public NestedLinearLayout(Context context) {
        super(context);
        init();
    }

    public NestedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public NestedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mSearchLayoutHeight = getResources().getDimensionPixelSize(R.dimen.dp_50);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        switch (child.getId()) {
            case R.id.emergency_list_swipe_refresh_l:
                mListContentView = child;
                break;
            case R.id.layout_emergency_list_search:
                mSearchLayout = child;
                break;
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Nested scrolling is accepted only while the activity says it is searching; otherwise the
        // child scrolls alone.
        return mEmergencyListActivity.isInSearching();
    }

    public void onSearchCancel() {
        // Returns the content to its unscrolled position so the search layout is fully visible
        // again.
        scrollTo(0, 0);
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures once to learn this view's height, sets the list height to that height minus
        // scrollY (for example 1000 - 50 = 950), then measures again so the list uses the new
        // value.
        ViewGroup.LayoutParams params = mListContentView.getLayoutParams();
        params.height = getMeasuredHeight() - getScrollY();
        mListContentView.setLayoutParams(params);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        int scrollX = 0, scrollY = 0;
        boolean isInSearching = mEmergencyListActivity.isInSearching();
        if (isInSearching) {
            //手指向上滑动
            if (dy > 0) {
                // Drag up: scroll only while below the cap and while the activity says the list
                // can scroll, taking the smaller of dy and the room left; with a cap of 150,
                // scrollY 120 and dy 50, 30 is consumed here and 20 goes to the child.
                if (getScrollY() < mSearchLayoutHeight && mEmergencyListActivity.canRecyclerViewScroll()) {
                    if (mSearchLayoutHeight - getScrollY() <= dy) {
                        scrollY = mSearchLayoutHeight - getScrollY();
                    } else {
                        scrollY = dy;
                    }
                    scrollBy(scrollX, scrollY);
                } else {
                    scrollY = 0;
                }
            } else {
                //手指向下滑动
                if (getScrollY() > 0) {
                    // Drag down: scroll back by at most scrollY, so scrollY 30 with dy -50
                    // consumes -30 and never goes below 0.
                    if (getScrollY() + dy <= 0) {
                        scrollY = -getScrollY();
                    } else {
                        scrollY = dy;
                    }
                    scrollBy(scrollX, scrollY);
                } else {
                    scrollY = 0;
                }
            }
        }
        // Reports the consumed distance so the child scrolls only by what is left.
        consumed[0] = scrollX;
        consumed[1] = scrollY;
    }
}
