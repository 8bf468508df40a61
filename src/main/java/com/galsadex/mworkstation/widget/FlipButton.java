/*
 * A button that swaps its background between two drawables, either at once or through a 3D flip
 * around the vertical axis. initConfig reads defaults from resources and styled attributes. It
 * takes the current background as the front face and attribute index 0 as the back face, then
 * builds one FlipAnimator. toggleFlip inverts mIsFlipped and either sets the new background
 * directly or hands it to the animator. The animator applies the new background at the half-way
 * frame. Animation start and end events reach the optional OnFlipListener through this class's
 * AnimationListener methods.
 */
package com.galsadex.mworkstation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galsadex.mworkstation.R;

/**
 * des:
 * 1. 控件内部集成翻转动画
 * 2. 切换主题实现的是背景的切换
 * 3. 可以自定义翻转正背面方案
 */
public class FlipButton extends AppCompatButton implements Animation.AnimationListener
{
    /**
     * Current face: false shows mDrawable and true shows mFlippedDrawable. Both toggleFlip and
     * notifyUISet write it.
     */
    private boolean   mIsFlipped            ;
    /**
     * Front face, captured from getBackground() in initConfig, so it is whatever background the
     * view had when initConfig ran.
     */
    private Drawable mDrawable;
    /**
     * Back face, from styled attribute index 0; it is null when that attribute is not set.
     */
    private Drawable mFlippedDrawable;

    /**
     * When true, the angle is negated and the half-way correction adds 180 instead of subtracting
     * it, so the flip turns the other way.
     */
    private boolean   mIsRotationReversed   ;
    /**
     * Used by the no-argument toggleFlip; it comes from attribute index 2 and falls back to the
     * resource default.
     */
    private boolean mIsDefaultAnimated    ;

    /**
     * A single animator is reused for every flip; setToDrawable resets its per-run state before
     * each start.
     */
    private FlipAnimator mAnimation;
    private OnFlipListener mListener;

    /**
     * These are static, so each instance's initConfig overwrites them with the same resource
     * values.
     */
    private static int sDefaultDuration  ;
    private static boolean sDefaultAnimated  ;
    private static int sDefaultRotations ;
    private static boolean sDefaultIsRotationReversed ;


    public FlipButton(Context context)
    {
        super(context);
        initConfig(context, null);
    }

    public FlipButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initConfig(context, attrs);
    }

    public FlipButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initConfig(context, attrs);
    }

    /**
     * Uses the animation choice fixed at construction.
     */
    public void toggleFlip()
    {
        toggleFlip(mIsDefaultAnimated);
    }

    /**
     * State is inverted first, so the drawable picked below is the new face. When animated, the
     * change waits for the half-way frame; otherwise it is immediate, and no listener callback
     * fires because those come only from the animation.
     */
    public void toggleFlip(boolean animated)
    {
        Log.e("toggleFlip", "toggleFlip 11111: "+mIsFlipped);
        mIsFlipped = !mIsFlipped;
        Log.e("toggleFlip", "toggleFlip : "+mIsFlipped);
        if (animated)
        {
            mAnimation.setToDrawable(mIsFlipped? mFlippedDrawable : mDrawable);
            startAnimation(mAnimation);
        }
        else setBackgroundDrawable(mIsFlipped? mFlippedDrawable : mDrawable);
    }

    /**
     * Sets the face directly instead of toggling: isVoice true shows mDrawable and clears
     * mIsFlipped, false shows mFlippedDrawable. It runs no animation and fires no callback.
     */
    public void notifyUISet(boolean isVoice)
    {
        mIsFlipped = !isVoice;
        Log.e("swichAandV", "notifyUISet ： "+isVoice);
        setBackgroundDrawable(isVoice? mDrawable : mFlippedDrawable);
    }
    
    public void setOnFlipListener(OnFlipListener listener)
    {
        this.mListener = listener;
    }
    
    /**
     * Every constructor calls this once. Attributes are read by their position in
     * R.styleable.FlipButton (0 back drawable, 1 duration, 2 animated, 3 reversed), so reordering
     * that declaration changes which value lands where.
     */
    public void initConfig(Context context, AttributeSet attrs)
    {
        sDefaultDuration           = context.getResources().getInteger(R.integer.default_fiv_duration               );
        sDefaultAnimated = context.getResources().getBoolean (R.bool   .default_fiv_isAnimated          );
        sDefaultIsRotationReversed = context.getResources().getBoolean (R.bool   .default_fiv_isRotationReversed );
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlipButton, 0, 0);
        mIsDefaultAnimated         = ta.getBoolean(2,    sDefaultAnimated         );
        mFlippedDrawable                   = ta.getDrawable   (0);
        int mDuration                 = ta.getInt    (1,   sDefaultDuration         );
        mDrawable                          = getBackground();
        mIsRotationReversed        = ta.getBoolean(3,    sDefaultIsRotationReversed );
        mAnimation                 = new FlipAnimator();
        // The button itself receives the start and end events and forwards them to mListener.
        mAnimation.setAnimationListener(this);
        mAnimation.setDuration(mDuration);
        Log.e("toggleFlip", "initConfig : "+mIsFlipped);
        ta.recycle();
    }

    /**
     * Inner, non-static class, so it can read mIsRotationReversed and call setBackground on the
     * enclosing button.
     */
    public class FlipAnimator extends Animation
    {
        private float       centerX;
        private float       centerY;
        private Camera      camera;
        private Drawable toDrawable;
        /**
         * applyTransformation runs on every frame; this flag makes the background swap happen once
         * per run.
         */
        private boolean     visibilitySwapped;

        public void setToDrawable(Drawable drawable)
        {
            toDrawable = drawable;
            visibilitySwapped = false;
        }

        /**
         * At t=1 the angle is 180-180=0 and the depth is 0, an identity transform; fill-after
         * keeps that final state.
         */
        public FlipAnimator()
        {
            setFillAfter(true);
        }

        /**
         * Creates a fresh Camera on each initialize. The centre uses integer division, so a width
         * of 101 gives centerX 50.
         */
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            this.centerX = width / 2;
            this.centerY = height / 2;
        }

        /**
         * The angle rises linearly from 0 to 180 over the run, and the depth follows a sine that
         * peaks at 150 when t=0.5.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            final double PI = Math.PI;
            float degrees = (float) (180.0 * interpolatedTime * PI / PI);
            float depthZ = (float) (Math.sin(interpolatedTime * PI) * 150.0);
            if(mIsRotationReversed) degrees = - degrees;
            // At t=0.5 the angle is 90, edge-on, so the swap is not visible. From there 180 is
            // removed so the new face appears unmirrored; for example, t=0.75 gives 135-180=-45 at
            // depth about 106.
            if (interpolatedTime >= 0.5f)
            {
                if(mIsRotationReversed) degrees += 180.f;
                else degrees -= 180.f;
                if (visibilitySwapped == false)
                {
                    setBackground(toDrawable);
                    visibilitySwapped = true;
                }
            }
            // Camera rotation turns about the origin; the pre- and post-translate move the pivot
            // to the view centre.
            Matrix matrix = t.getMatrix();
            camera.save();
            camera.translate(0.0f, 0.0f, depthZ);
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    /**
     * mIsFlipped has already been inverted here, so the listener receives the new face.
     */
    @Override
    public void onAnimationStart(Animation animation)
    {
        if(mListener != null) mListener.onFlipStart(mIsFlipped);
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        if(mListener != null) mListener.onFlipEnd(this);
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    /**
     * Called only for animated flips.
     */
    public interface OnFlipListener
    {
        void onFlipStart(boolean isFlipped);
        void onFlipEnd(FlipButton fivb);
    }
}
