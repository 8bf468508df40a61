package com.galsadex.mworkstation.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The panel that takes the keyboard's place under an input box; shown and hidden by
 * {@link com.galsadex.mworkstation.kpswitch.util.KPSwitchConflictUtil}.
 */
public class KPSwitchPanelLinearLayout extends LinearLayout {

    public KPSwitchPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
