package com.galsadex.mworkstation.agora.propeller;

import android.view.SurfaceView;

/** One tile of the call: the user, the view of the stream, whether video is shown, avatar, volume. */
public class UserStatusData {
    private final int mUid;
    public SurfaceView mView;
    public boolean have;
    private final String mIcon;
    public int mVolume;

    public UserStatusData(int uid, SurfaceView view, boolean have, String icon, int volume) {
        this.mUid = uid;
        this.mView = view;
        this.have = have;
        this.mIcon = icon;
        this.mVolume = volume;
    }

    public int getmUid() {
        return mUid;
    }

    public boolean isHave() {
        return have;
    }

    public void setHave(boolean have) {
        this.have = have;
    }

    public void setmView(SurfaceView view) {
        this.mView = view;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setmVolume(int volume) {
        this.mVolume = volume;
    }
}
