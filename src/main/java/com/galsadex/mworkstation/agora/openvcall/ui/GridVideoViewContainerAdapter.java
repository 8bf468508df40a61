/*
 * Concrete tile adapter. It copies the users map into the inherited list, sizes each tile from the
 * screen metrics, shows at most seven tiles, and redraws every tile when volume or mute state
 * changes. The sizes it sets are read by the base class when each tile is created.
 */
package com.galsadex.mworkstation.agora.openvcall.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galsadex.mworkstation.agora.propeller.UserStatusData;

import java.util.HashMap;

public class GridVideoViewContainerAdapter extends VideoViewAdapter
{
    // at most 7 videos are shown
    private static final int mMaxUserShow = 7;

    public GridVideoViewContainerAdapter(Context context,
                                         HashMap<Integer, UserStatusData> users,
                                         VideoViewEventListener listener, boolean local)
    {
        super(context, users, listener, local);
    }

    @Override
    protected void customizedInit(HashMap<Integer, UserStatusData> users, boolean local)
    {
        // Tile order follows the HashMap's iteration order, not the numeric order of the user ids.
        addNewSurfaceview(users);
        if(!local){
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Remote users get two columns. Up to six users get three rows, so a 1080x1920 screen
            // gives 540x640 tiles. Seven or more users get four rows, giving 540x480, which fits
            // the seven-tile cap.
            if(mUsers.size() <= 6) {
                mItemWidth = displayMetrics.widthPixels / 2; // 屏幕宽度的一半
                mItemHeight = displayMetrics.heightPixels/3; // 3排，每行1/3
            } else {
                mItemWidth = displayMetrics.widthPixels / 2; // 屏幕宽度的一半
                mItemHeight = displayMetrics.heightPixels/4; // 4排，每行1/4
            }
        }else{
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Local mode gives each tile the whole screen.
            mItemWidth = displayMetrics.widthPixels; // 全屏宽度
            mItemHeight = displayMetrics.heightPixels; // 全屏高度
        }
    }
    private void addNewSurfaceview(HashMap<Integer, UserStatusData> users){
        mUsers.clear();
        for (Integer key : users.keySet())
        {
            UserStatusData user = users.get(key);
            mUsers.add(user);
        }
    }

    @Override
    public void notifyUiChanged(HashMap<Integer, UserStatusData> users, HashMap<Integer, Integer> uids)
    {
        // Copies each reported volume into the matching user object. Uids missing from users are
        // ignored. Binding sees the change only when users holds the same objects that were copied
        // into mUsers.
        if(uids != null && uids.size() > 0){
            for(Integer key : users.keySet()){
                int mUid = key;
                if(uids.containsKey(mUid)){
                    users.get(mUid).setmVolume(uids.get(mUid));
                }
            }
        }
        // Every tile is rebound, so the volume icons pick up the new values.
        notifyDataSetChanged();
    }

    @Override
    public void notifyMuteChangeByUid()
    {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder,position);
    }

    @Override
    public int getItemCount() {
        // Caps the number of tiles, so 9 users give 7 tiles. Users past the seventh stay in mUsers
        // but are never bound.
        int count = mUsers.size();
        if (count >= mMaxUserShow) {
            return mMaxUserShow;
        }
        return count;
    }

    /**
     * There is no bounds check, so a position outside mUsers throws IndexOutOfBoundsException.
     */
    public UserStatusData getItem(int position) {
        return mUsers.get(position);
    }
}
