package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * Recording level meter: a row of bars, the newest volume on the right, older ones moving left.
 */
public class VoiceLineView extends View {

    private static final int BAR_COUNT = 30;
    /** Volume that fills the whole height (the recogniser reports 0-30). */
    private static final int MAX_VOLUME = 30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] volumes = new int[BAR_COUNT];

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3399FF);
    }

    /** Adds the latest volume as the rightmost bar. */
    public void setVolume(int volume) {
        System.arraycopy(volumes, 1, volumes, 0, BAR_COUNT - 1);
        volumes[BAR_COUNT - 1] = Math.max(0, Math.min(MAX_VOLUME, volume));
        invalidate();
    }

    /** Clears the meter when recording ends. */
    public void myDestroy() {
        Arrays.fill(volumes, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = (float) getWidth() / BAR_COUNT;
        float centerY = getHeight() / 2f;
        float minHeight = Math.max(2, getHeight() / 20f);
        for (int i = 0; i < BAR_COUNT; i++) {
            float half = Math.max(minHeight, getHeight() * volumes[i] / (float) MAX_VOLUME) / 2;
            float left = i * slot + slot / 4;
            canvas.drawRect(left, centerY - half, left + slot / 2, centerY + half, paint);
        }
    }
}
