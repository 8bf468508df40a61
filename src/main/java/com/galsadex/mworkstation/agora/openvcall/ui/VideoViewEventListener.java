package com.galsadex.mworkstation.agora.openvcall.ui;

import android.view.View;

/** Taps on a tile of the video grid. */
public interface VideoViewEventListener {
    void onItemDoubleClick(View v, Object item);

    void onItemsingleClick();
}
