package com.galsadex.mworkstation.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Round record button: hold it to record, release to finish. A release before MIN_TIME reports
 * onNoMinRecord; reaching MAX_TIME finishes by itself. The ring shows the time used.
 */
public class CircleButtonView extends View {
    private static final int MIN_TIME = 1000;
    private static final int MAX_TIME = 10000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private OnLongClickListener mListener;
    private boolean mRecording;
    private long mStartTime;

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            mRecording = true;
            mStartTime = SystemClock.uptimeMillis();
            if (mListener != null) mListener.onLongClick();
            postDelayed(mReachMax, MAX_TIME);
            invalidate();
        }
    };

    private final Runnable mReachMax = new Runnable() {
        @Override
        public void run() {
            finish(false);
        }
    };

    public CircleButtonView(Context context) {
        super(context);
    }

    public CircleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                finish(true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void finish(boolean released) {
        if (!mRecording) return;
        mRecording = false;
        removeCallbacks(mReachMax);
        int duration = (int) (SystemClock.uptimeMillis() - mStartTime);
        invalidate();
        if (mListener == null) return;
        if (released && duration < MIN_TIME) {
            mListener.onNoMinRecord(duration);
        } else {
            mListener.onRecordFinishedListener();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float outer = mRecording ? radius : radius * 0.8f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x80DDDDDD);
        canvas.drawCircle(cx, cy, outer, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, mRecording ? radius * 0.45f : radius * 0.6f, mPaint);
        if (mRecording) {
            float stroke = radius * 0.08f;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(0xFF5ABB47);
            mArcRect.set(cx - radius + stroke / 2, cy - radius + stroke / 2, cx + radius - stroke / 2, cy + radius - stroke / 2);
            float sweep = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) MAX_TIME) * 360f;
            canvas.drawArc(mArcRect, -90, sweep, false, mPaint);
            postInvalidateOnAnimation();
        }
    }

    public interface OnLongClickListener {
        void onLongClick();

        void onNoMinRecord(int duration);

        void onRecordFinishedListener();
    }
}
