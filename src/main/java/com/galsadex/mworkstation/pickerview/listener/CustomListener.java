package com.galsadex.mworkstation.pickerview.listener;

import android.view.View;

/**
 * Called with the inflated custom layout of a picker, to find its views and set their listeners.
 */
public interface CustomListener {
    void customLayout(View v);
}
