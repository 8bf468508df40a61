package com.galsadex.mworkstation.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.Locale;

/**
 * One column of a picker: a vertical wheel of the numbers min..max that scrolls, flings and snaps
 * to the number in its middle, between two divider lines.
 */
class WheelView extends View {

    interface OnValueChangeListener {
        void onValueChange(WheelView wheel);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final OverScroller scroller;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private OnValueChangeListener listener;
    private int min;
    private int max;
    private int value;
    private String label = "";
    private boolean centerLabel = true;
    private float itemHeight;
    private float scrollPos;
    private float lastY;

    WheelView(Context context) {
        super(context);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        setTextSize(18);
    }

    void setTextSize(int sp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        itemHeight = textPaint.getTextSize() * 2.2f;
        scrollPos = (value - min) * itemHeight;
        requestLayout();
    }

    void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    /** The unit after the numbers, e.g. "年": beside the middle number only, or after every number. */
    void setLabel(String label, boolean centerOnly) {
        this.label = label;
        this.centerLabel = centerOnly;
        requestLayout();
    }

    void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        setValue(value);
    }

    void setValue(int newValue) {
        scroller.forceFinished(true);
        value = Math.max(min, Math.min(max, newValue));
        scrollPos = (value - min) * itemHeight;
        invalidate();
    }

    int getValue() {
        return value;
    }

    private String text(int number) {
        String digits = String.format(Locale.CHINA, number >= 1000 ? "%d" : "%02d", number);
        return centerLabel ? digits : digits + label;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = textPaint.measureText(text(max) + (centerLabel ? label + label : "")) + itemHeight / 2;
        setMeasuredDimension(resolveSize((int) width, widthMeasureSpec), resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float position = scrollPos / itemHeight;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        for (int index = first; index <= first + VISIBLE_ITEMS + 2; index++) {
            if (index < 0 || index > max - min) {
                continue;
            }
            float distance = Math.abs(index - position);
            float y = centerY + (index - position) * itemHeight;
            textPaint.setColor(distance < 0.5f ? 0xFF2A2A2A : 0xFFA8A8A8);
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / (VISIBLE_ITEMS / 2f + 1))));
            canvas.drawText(text(min + index), centerX, y + baseline, textPaint);
        }
        if (centerLabel && label.length() > 0) {
            textPaint.setColor(0xFF2A2A2A);
            float offset = (textPaint.measureText(text(value)) + textPaint.measureText(label)) / 2 + 4;
            canvas.drawText(label, centerX + offset, centerY + baseline, textPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, dividerPaint);
        textPaint.setColor(Color.BLACK);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollTo(scrollPos + lastY - event.getY());
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(0, (int) scrollPos, 0, -velocity, 0, 0, 0, (int) ((max - min) * itemHeight));
                    postInvalidateOnAnimation();
                } else {
                    snap();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrY());
            if (scroller.isFinished()) {
                snap();
            }
            postInvalidateOnAnimation();
        }
    }

    private void snap() {
        int target = (int) (Math.round(scrollPos / itemHeight) * itemHeight);
        if (target != (int) scrollPos) {
            scroller.startScroll(0, (int) scrollPos, 0, target - (int) scrollPos, 200);
            postInvalidateOnAnimation();
        }
    }

    private void scrollTo(float position) {
        scrollPos = Math.max(0, Math.min((max - min) * itemHeight, position));
        int newValue = min + Math.round(scrollPos / itemHeight);
        if (newValue != value) {
            value = newValue;
            if (listener != null) {
                listener.onValueChange(this);
            }
        }
        invalidate();
    }
}
