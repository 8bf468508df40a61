/*
 * Base adapter for video tiles. It inflates tiles at the size chosen by a subclass and binds each
 * tile either to the user's live SurfaceView or to a round avatar image. It also attaches a touch
 * listener that forwards double taps and presses to VideoViewEventListener. The constructor calls
 * customizedInit through init, so subclass code runs before the subclass constructor body does.
 */
package com.galsadex.mworkstation.agora.openvcall.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.agora.propeller.UserStatusData;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.loader.GlideCircleTransform;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class VideoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected final VideoViewEventListener mListener;
    protected final ArrayList<UserStatusData> mUsers;
    /**
     * The child count of a freshly inflated tile. Any child beyond it is a user surface kept at
     * index 0.
     */
    private int mDefaultChildItem = 0;

    // user control width and height
    protected int mItemWidth;
    /**
     * Both sizes are set by customizedInit and read only in onCreateViewHolder, so a tile created
     * earlier keeps its old size.
     */
    protected int mItemHeight;
    public VideoViewAdapter(Context context,
                            HashMap<Integer, UserStatusData> users,
                            VideoViewEventListener listener, boolean local) {
        mContext = context;
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        mInflater = ((Activity) mContext).getLayoutInflater();
        mListener = listener;
        // store active users all the time
        mUsers = new ArrayList<>();

        // init
        init(users, local);
    }

    private void init(HashMap<Integer, UserStatusData> users,
                      boolean local) {
        mUsers.clear();

        customizedInit(users, local);
    }

    protected abstract void customizedInit(HashMap<Integer, UserStatusData> users,
                                           boolean local);

    public abstract void notifyUiChanged(HashMap<Integer, UserStatusData> users, HashMap<Integer, Integer> uids);
    public abstract void notifyMuteChangeByUid();
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        ViewGroup cont = (ViewGroup) mInflater.inflate(R.layout.video_view_container, viewGroup, false);
        cont.getLayoutParams().width = mItemWidth;
        cont.getLayoutParams().height = mItemHeight;
        // Set on every creation, but every tile comes from the same layout, so the value stays the
        // same.
        mDefaultChildItem = cont.getChildCount();
        return new VideoUserStatusHolder(cont);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvHolder, int position) {

        VideoUserStatusHolder holder = (VideoUserStatusHolder) rvHolder;

        final UserStatusData user = mUsers.get(position);

        FrameLayout holderView = (FrameLayout) holder.itemView;
        // Each bind installs a new listener that captures this position's user, so a recycled tile
        // reports the user it now shows.
        holderView.setOnTouchListener(new OnDoubleTapListener(mContext){
            @Override
            public void onDoubleTap(View v, MotionEvent event) {
                if (mListener != null) {
                    Log.e("double","===onDoubleTap");
                    mListener.onItemDoubleClick(v, user);
                }
            }

            @Override
            public void onSingleTapUp() {
                if(mListener !=null){
                    mListener.onItemsingleClick();
                }
            }
        });

        Log.e("swichAandV","跟新UI : " + user.isHave() + "---uid---" + user.getmUid() + "---view is null : " + (user.mView == null));
        // Live video path: hide the avatar and the label, then make sure this user's surface is
        // the tile's bottom child.
        if (user.have && user.mView != null) {
            holder.mMaskView.setVisibility(View.GONE);
            holder.speark.setVisibility(View.GONE);
            // The surface is added only while the tile has just its base children. A recycled tile
            // that already holds this user's surface keeps it; another user's surface is removed.
            if (holderView.getChildCount() > mDefaultChildItem && holderView.getChildAt(0) != user.mView) {
                holderView.removeViewAt(0);
            }
            if (holderView.getChildCount() == mDefaultChildItem) {
                // surface not attached to this item yet

                SurfaceView surface = user.mView;
                // A view can have only one parent, so the surface is first detached from whichever
                // tile held it before. addView would throw IllegalStateException otherwise.
                stripView(surface);
                holderView.addView(surface, 0, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            // No video: show the avatar, loaded from the server base path plus the user's icon,
            // cropped round, with ic_header used while loading and on error.
            holder.mMaskView.setVisibility(View.VISIBLE);
            holder.speark.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(NetConfig.getBasePath()+user.getIcon())
                    .fitCenter()
                    .placeholder(R.mipmap.ic_header)
                    .error(R.mipmap.ic_header)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .into(holder.mMaskView);
        }
        // Runs on both paths, so the volume icon always reflects mVolume.
        renderExtraData(user, holder);
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    public void renderExtraData(UserStatusData data, final VideoUserStatusHolder holder) {
        if(data.mVolume > 0){
            holder.volum.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so the tile layout does not shift
            // as volume changes.
            holder.volum.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Null is ignored. A surface with a parent requires that parent to be a FrameLayout, or the
     * cast throws.
     */
    public void stripView(SurfaceView surface) {
        if (surface == null) {
            return;
        }

        ViewParent parent = surface.getParent();
        if (parent != null) {
            ((FrameLayout) parent).removeView(surface);
        }
    }
}
