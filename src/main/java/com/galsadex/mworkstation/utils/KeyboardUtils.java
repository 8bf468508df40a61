/*
 * Shows and hides the soft keyboard through one shared instance that looks up the input method
 * service from the application object on first use. Hide and show requests are posted to a Handler
 * on the calling thread instead of running at once. setupUI walks a view tree so that touching
 * anything other than an EditText hides the keyboard for the given activity.
 */
package com.galsadex.mworkstation.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galsadex.mworkstation.MyApplication;

/**
 * 软键盘工具类
 */

public class KeyboardUtils {
    private static KeyboardUtils instance;
    private InputMethodManager inputMethodManager;

    private KeyboardUtils() {

    }

    public static KeyboardUtils getInstance() {
        if (instance == null) {
            instance = new KeyboardUtils();
        }
        return instance;
    }

    private InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            // The manager is fetched once from the application object and then reused by every
            // later call.
            inputMethodManager = (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    /**
     * 隐藏软键盘
     * @param activity
     */
    public void hide(final Activity activity) {
        // If the manager reports no active input, nothing is posted and the call does nothing.
        if (getInputMethodManager().isActive()) {
            Log.e("TAG","KeyboardUtils: hide");
            // new Handler() binds to the calling thread's looper, so the caller needs a looper
            // thread, and the hide runs only after the current message finishes.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The keyboard is closed through the focused view's window token; with no
                        // focused view, nothing is hidden.
                        if (activity.getCurrentFocus() != null)
                            getInputMethodManager().hideSoftInputFromWindow(
                                    activity.getCurrentFocus().getWindowToken(),
                                    0
                            );
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 显示软键盘
     */
    public void show() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // This toggles rather than forces the keyboard, so a keyboard that is already
                    // showing may be closed by this call.
                    getInputMethodManager().toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点击布局中非EditText部分隐藏键盘
     * @param view
     * @param activity
     */
    public void setupUI(View view, final Activity activity) {
        // Each non-EditText view gets a listener that replaces its previous touch listener.
        // Returning false leaves the touch unconsumed, so normal clicks and scrolling still
        // happen.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hide(activity);
                    return false;
                }
            });
        }
        // The recursion covers only the views present now; children added later get no listener.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView,activity);
            }
        }
    }

}
