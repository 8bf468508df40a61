package com.galsadex.mworkstation.kpswitch.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Switches the space under an input box between the soft keyboard and a panel, so that only one of them shows.
 */
public class KPSwitchConflictUtil {

    /**
     * A click on switchButton toggles between the panel and the keyboard of focusView; touching focusView
     * hides the panel (its keyboard opens instead).
     */
    public static void attach(final View panelLayout, View switchButton, final View focusView, final SwitchClickListener listener) {
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean switchToPanel = panelLayout.getVisibility() != View.VISIBLE;
                if (switchToPanel) {
                    showPanel(panelLayout);
                } else {
                    showKeyboard(panelLayout, focusView);
                }
                if (listener != null) {
                    listener.onClickSwitch(switchToPanel);
                }
            }
        });
        focusView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    panelLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    private static void showPanel(View panelLayout) {
        View focus = panelLayout.getContext() instanceof Activity ? ((Activity) panelLayout.getContext()).getCurrentFocus() : null;
        KeyboardUtil.hideKeyboard(focus != null ? focus : panelLayout);
        panelLayout.setVisibility(View.VISIBLE);
    }

    public static void showKeyboard(View panelLayout, View focusView) {
        panelLayout.setVisibility(View.GONE);
        KeyboardUtil.showKeyboard(focusView);
    }

    public static void hidePanelAndKeyboard(View panelLayout) {
        View focus = panelLayout.getContext() instanceof Activity ? ((Activity) panelLayout.getContext()).getCurrentFocus() : null;
        KeyboardUtil.hideKeyboard(focus != null ? focus : panelLayout);
        if (focus != null) {
            focus.clearFocus();
        }
        panelLayout.setVisibility(View.GONE);
    }

    public interface SwitchClickListener {
        /** switchToPanel: true when the panel was opened, false when the keyboard was. */
        void onClickSwitch(boolean switchToPanel);
    }
}
