/*
 * Paints a filled rounded rectangle behind the TextView's text, with a radius for each corner and
 * a fill color read from the ShapeTextView attributes. init reads those values and builds the
 * paint and radii, onSizeChanged rebuilds the path to the view's bounds, and onDraw fills the path
 * before the text is drawn. setSolidColor changes only the fill.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.galsadex.mworkstation.R;

public class RoundTextView extends TextView {
    /**
     * Eight values, an x and y radius for each corner in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects.
     */
    float[] radii;
    private Path path;
    private Paint paint;
    private int solidColor;
    private float topLeftRadius = 0;
    private float topRightRadius = 0;
    private float bottomLeftRadius = 0;
    private float bottomRightRadius = 0;
    private final RectF mRect = new RectF();
    private int textColor;


    /**
     * This is the only constructor, so the view can be created only with an attribute set, as
     * happens during inflation.
     */
    public RoundTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ShapeTextView, 0, 0);
        // 索引对应 ShapeTextView 中的各个属性
        topLeftRadius = typedArray.getDimension(7, 0);
        topRightRadius = typedArray.getDimension(8, 0);
        bottomLeftRadius = typedArray.getDimension(0, 0);
        bottomRightRadius = typedArray.getDimension(1, 0);
        // Defaults to transparent, so no background shows when no color is set.
        solidColor = typedArray.getInteger(4, Color.TRANSPARENT);
        typedArray.recycle();
        paint = new Paint();
        paint.setColor(solidColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        path = new Path();
        radii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.e("roundTextView", "width : " + getWidth() + "---height : " + getHeight());
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {


        Log.e("roundTextView", "w : " + w + "---h : " + h + "--oldw : " + oldw + "---oldh : " + oldh);
        mRect.set(0, 0, w, h);
        // Rebuilds the shape whenever the size changes, so the rounded rectangle always covers
        // exactly 0,0 to w,h.
        if (path != null) {
            path.reset();
            path.addRoundRect(mRect, radii, Path.Direction.CW);
        }

        super.onSizeChanged(w, h, oldw, oldh);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted first so the text drawn by super.onDraw sits on top of it.
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    public void setSolidColor(int color) {
        paint.setColor(color);
        // postInvalidate may be called from any thread; the radii and path stay as they are.
        postInvalidate();

    }
}
