/*
 * Shows and hides one full-width overlay bar, 30 dp tall and 50 dp below the top of the screen,
 * through one shared instance. showWindow inflates the layout, picks the overlay window type for
 * the running Android version and adds the view; hideWindow removes it. The isShown flag and the
 * held view make a second show, or a hide without a show, do nothing.
 */
package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.galsadex.mworkstation.R;

public class WindowHelper {

    /**
     * Created lazily by getInstance, with a null check on each side of the class lock.
     */
    private static WindowHelper mInstance;
    private WindowManager mWindowManager;
    /**
     * Set before addView and cleared only after removeView, so the same bar is never added twice.
     */
    private boolean isShown;
    private View mView;

    private WindowHelper() {
        isShown = false;
        mWindowManager = null;
    }

    public static WindowHelper getInstance() {
        if (mInstance == null) {
            synchronized (WindowHelper.class) {
                if (mInstance == null) {
                    mInstance = new WindowHelper();
                }
            }
        }
        return mInstance;
    }

    public void showWindow(Context context) {
        if (isShown) {
            return;
        }
        isShown = true;

        // The window manager comes from the application context, while inflation below uses the
        // caller's context, so the view takes the caller's theme.
        Context applicationContext = context.getApplicationContext();
        mWindowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        mView = setUpView(context);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Android O and later need TYPE_APPLICATION_OVERLAY for app overlays; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable, so key input keeps going to the windows behind the bar.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DisplayUtil.dip2px(applicationContext, 30.0F);
        params.gravity = Gravity.TOP;
        params.y = DisplayUtil.dip2px(applicationContext, 50.0F);

        mWindowManager.addView(mView, params);
    }

    public void hideWindow() {
        if (isShown && mView != null) {
            mWindowManager.removeView(mView);
            mView = null;
            isShown = false;
        }
    }

    private View setUpView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.window_recording, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastHint.getInstance().showHint("点击了Window!");
            }
        });
        return view;
    }

    public boolean isShown() {
        return isShown;
    }
}
