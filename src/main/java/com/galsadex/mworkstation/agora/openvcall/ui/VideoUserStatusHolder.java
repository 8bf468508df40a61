/*
 * A view holder that looks up a tile's mask image, speark text and volume icon once at creation,
 * so binding does not search the view tree again.
 */
package com.galsadex.mworkstation.agora.openvcall.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsadex.mworkstation.R;

public class VideoUserStatusHolder extends RecyclerView.ViewHolder {

    public final ImageView mMaskView;
    public final TextView speark;
    public final ImageView volum;
    public VideoUserStatusHolder(View itemView) {
        super(itemView);

        // All three ids must exist in the inflated tile layout, otherwise these fields are null
        // and binding fails.
        mMaskView = (ImageView) itemView.findViewById(R.id.user_control_mask);
        speark = (TextView)itemView.findViewById(R.id.speark);
        volum = (ImageView)itemView.findViewById(R.id.voice_volum);
    }
}
