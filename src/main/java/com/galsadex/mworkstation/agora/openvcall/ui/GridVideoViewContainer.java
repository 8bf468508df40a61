/*
 * A RecyclerView that shows one video tile per call user. initViewContainer creates the
 * GridVideoViewContainerAdapter on the first call and reuses it afterwards, installs it, then
 * picks a layout manager from the number of users. notifyUiChanged and muteNotifyChangedByUid pass
 * refreshes to that adapter and do nothing until it exists. setItemEventHandler must run before
 * the first initViewContainer, because the listener is handed to the adapter only when the adapter
 * is built. The touch overrides keep the container from claiming gestures, so the tiles' own touch
 * listeners handle taps.
 */
package com.galsadex.mworkstation.agora.openvcall.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galsadex.mworkstation.agora.propeller.UserStatusData;

import java.util.HashMap;

public class GridVideoViewContainer extends RecyclerView
{

    private GridVideoViewContainerAdapter mGridVideoViewContainerAdapter;
    private VideoViewEventListener mEventListener;

    public void setItemEventHandler(VideoViewEventListener handler)
    {
        mEventListener = handler;
    }

    public GridVideoViewContainer(Context context)
    {
        super(context);
    }

    public GridVideoViewContainer(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GridVideoViewContainer(Context context, @Nullable AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Returns true only when it builds the adapter. The adapter's constructor already fills its
     * user list and tile sizes, so a false result tells the caller to refresh an existing adapter
     * with the new users instead.
     */
    private boolean initAdapter(HashMap<Integer, UserStatusData> users, boolean local)
    {
        if (mGridVideoViewContainerAdapter == null) {
            mGridVideoViewContainerAdapter = new GridVideoViewContainerAdapter(
                    getContext(), users, mEventListener, local);
            mGridVideoViewContainerAdapter.setHasStableIds(true);

            return true;
        }

        return false;
    }

    public void initViewContainer(Context ctx,
                                  HashMap<Integer, UserStatusData> users, boolean local)
    {

        /*
         * Adapter
         */
        if (!initAdapter(users, local)) {
            // Reuse path: rebuilds the adapter's user list and recomputes tile sizes for the new
            // users and mode.
            mGridVideoViewContainerAdapter.customizedInit(users, local);
        }
        setAdapter(mGridVideoViewContainerAdapter);

        /*
         * LayoutManager
         */
        int userCount = users.size();

        // only one user
        if (userCount == 1) {
            // A single tile in a vertical list.
            setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
        }
        // two users
        else if (userCount == 2) {
            // A one-row grid laid out horizontally, so two users sit side by side.
            setLayoutManager(new GridLayoutManager(ctx, 1, LinearLayoutManager.HORIZONTAL, false));
        }
        // three or more users
        else if (userCount > 2) {
            // Two columns and every item spans one, so five users fill rows of 2, 2 and 1. With
            // zero users no branch runs, and the container keeps any layout manager it had before.
            GridLayoutManager grid = new GridLayoutManager(ctx, 2);
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
            {
                @Override
                public int getSpanSize(int position)
                {
                    return 1;
                }
            });
            setLayoutManager(grid);
        }
        mGridVideoViewContainerAdapter.notifyDataSetChanged();
    }

    public void notifyUiChanged(HashMap<Integer, UserStatusData> users, HashMap<Integer, Integer> uids)
    {
        if (mGridVideoViewContainerAdapter == null) {
            return;
        }
        mGridVideoViewContainerAdapter.notifyUiChanged(users, uids);
    }
    public void muteNotifyChangedByUid()
    {
        if (mGridVideoViewContainerAdapter == null) {
            return;
        }
        mGridVideoViewContainerAdapter.notifyMuteChangeByUid();
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e)
    {
        // super still runs so scroll state stays consistent, but returning false never intercepts,
        // so child tiles keep receiving events.
        super.onInterceptTouchEvent(e);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        // Returning false means the container does not consume the gesture.
        super.onTouchEvent(e);
        return false;
    }
}
