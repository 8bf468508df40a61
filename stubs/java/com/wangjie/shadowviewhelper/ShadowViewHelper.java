/* Stand-in for com.wangjie.shadowviewhelper.ShadowViewHelper (ShadowViewHelper library, not served): draws a shadow behind a view. */
package com.wangjie.shadowviewhelper;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ShadowViewHelper {

    private ShadowViewHelper(ShadowProperty property, View view) {
        int radius = property.shadowRadius;
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(property, view.getBackground()));
        view.setPadding(view.getPaddingLeft() + radius, view.getPaddingTop() + radius,
                view.getPaddingRight() + radius + Math.max(0, property.shadowDx),
                view.getPaddingBottom() + radius + Math.max(0, property.shadowDy));
    }

    /** Puts a shadow with the given colour, blur radius and offset behind the view's content. */
    public static ShadowViewHelper bindShadowHelper(ShadowProperty property, View view) {
        return new ShadowViewHelper(property, view);
    }

    private static class ShadowDrawable extends Drawable {
        private final ShadowProperty property;
        private final Drawable content;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF shadowRect = new RectF();

        ShadowDrawable(ShadowProperty property, Drawable content) {
            this.property = property;
            this.content = content;
            paint.setColor(property.shadowColor);
            paint.setShadowLayer(property.shadowRadius, property.shadowDx, property.shadowDy, property.shadowColor);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            int radius = property.shadowRadius;
            shadowRect.set(bounds.left + radius, bounds.top + radius,
                    bounds.right - radius - Math.max(0, property.shadowDx), bounds.bottom - radius - Math.max(0, property.shadowDy));
            if (content != null) {
                content.setBounds((int) shadowRect.left, (int) shadowRect.top, (int) shadowRect.right, (int) shadowRect.bottom);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRect(shadowRect, paint);
            if (content != null) {
                content.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
