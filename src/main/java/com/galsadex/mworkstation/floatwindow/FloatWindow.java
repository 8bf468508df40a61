package com.galsadex.mworkstation.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A view that floats above other apps (it needs the overlay permission) and can be dragged.
 * Built with with(context)...build() and kept by its tag until destroy(tag).
 */
public class FloatWindow {

    /** setMoveType value: after a drag the view slides to the nearer side of the screen. */
    private static final int MOVE_TYPE_SLIDE = 3;

    private static final Map<String, FloatWindow> WINDOWS = new HashMap<>();

    private final B builder;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private boolean added;

    private FloatWindow(B builder) {
        this.builder = builder;
        this.windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = builder.width;
        params.height = builder.height;
        params.x = builder.x;
        params.y = builder.y;
        builder.view.setOnTouchListener(new DragListener());
    }

    public static B with(Context context) {
        return new B(context.getApplicationContext());
    }

    static FloatWindow get(String tag) {
        return WINDOWS.get(tag);
    }

    public static void destroy(String tag) {
        FloatWindow window = WINDOWS.remove(tag);
        if (window != null) {
            window.hide();
        }
    }

    /**
     * Does nothing without the overlay permission, and for a window not shown on the desktop
     * while the app is in the background.
     */
    void show() {
        if (added || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(builder.context)
                || !builder.desktopShow && !isAppInForeground()) {
            return;
        }
        windowManager.addView(builder.view, params);
        added = true;
    }

    void hide() {
        if (added) {
            windowManager.removeView(builder.view);
            added = false;
        }
    }

    private boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) builder.context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * Moves the window with the finger once it has moved past the touch slop, and then cancels
     * the touch in the view; a touch without a drag is left to the view, so its click listener
     * still works.
     */
    private class DragListener implements View.OnTouchListener {
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (!dragging && (Math.abs(dx) > slop || Math.abs(dy) > slop)) {
                        dragging = true;
                        // The view had the down: the drag takes the rest, so it is cancelled there.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        view.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (dragging && added) {
                        params.x = startX + (int) dx;
                        params.y = startY + (int) dy;
                        windowManager.updateViewLayout(view, params);
                    }
                    return dragging;
                case MotionEvent.ACTION_UP:
                    if (dragging && builder.moveType == MOVE_TYPE_SLIDE) {
                        slideToSide(view);
                    }
                    return dragging;
                default:
                    return false;
            }
        }

        private void slideToSide(final View view) {
            int screenWidth = builder.context.getResources().getDisplayMetrics().widthPixels;
            int endX = params.x + view.getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - view.getWidth();
            ValueAnimator animator = ValueAnimator.ofInt(params.x, endX);
            animator.setDuration(builder.slideDuration);
            if (builder.slideInterpolator != null) {
                animator.setInterpolator(builder.slideInterpolator);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (added) {
                        params.x = (Integer) animation.getAnimatedValue();
                        windowManager.updateViewLayout(view, params);
                    }
                }
            });
            animator.start();
        }
    }

    public static class B {
        private final Context context;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private int moveType;
        private long slideDuration = 300;
        private TimeInterpolator slideInterpolator;
        private boolean desktopShow;
        private String tag;
        private boolean isServiceLifecycle;

        private B(Context context) {
            this.context = context;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setWidth(int width) {
            this.width = width;
            return this;
        }

        public B setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * screenType 0 takes ratio of the screen width, 1 of the screen height.
         */
        public B setX(int screenType, float ratio) {
            this.x = (int) (ratio * screenSize(screenType));
            return this;
        }

        public B setY(int screenType, float ratio) {
            this.y = (int) (ratio * screenSize(screenType));
            return this;
        }

        public B setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        public B setMoveStyle(long slideDuration, TimeInterpolator slideInterpolator) {
            this.slideDuration = slideDuration;
            this.slideInterpolator = slideInterpolator;
            return this;
        }

        public B setDesktopShow(boolean desktopShow) {
            this.desktopShow = desktopShow;
            return this;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * true: the window waits for FloatServiceLifecycle's show action instead of showing now.
         */
        public B setIsServiceLifecycle(boolean isServiceLifecycle) {
            this.isServiceLifecycle = isServiceLifecycle;
            return this;
        }

        /**
         * Replaces any window with the same tag.
         */
        public void build() {
            destroy(tag);
            FloatWindow window = new FloatWindow(this);
            WINDOWS.put(tag, window);
            if (!isServiceLifecycle) {
                window.show();
            }
        }

        private int screenSize(int screenType) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return screenType == 0 ? metrics.widthPixels : metrics.heightPixels;
        }
    }
}
