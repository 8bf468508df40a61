/*
 * A touch listener that passes events to a GestureDetector and exposes two empty hooks for
 * subclasses to override. onDoubleTap receives the touched view and the event. onSingleTapUp runs
 * on every finger press, not on release, so a double tap triggers it twice.
 */
package com.galsadex.mworkstation.agora.openvcall.ui;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnDoubleTapListener implements View.OnTouchListener{
    private GestureDetector mGestureDetector;
    private View mView;
    public OnDoubleTapListener(Context context) {
        mGestureDetector = new GestureDetector(context,new GestureListener());
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            OnDoubleTapListener.this.onDoubleTap(mView,e);
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.e("double","===onTouch");
        // Stored so the inner listener can pass the touched view to the onDoubleTap hook.
        this.mView = v;
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            onSingleTapUp();
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * 双击之后执行此方法
     */
    public void onDoubleTap(View v,MotionEvent event){

    }

    public void onSingleTapUp(){

    }
}
