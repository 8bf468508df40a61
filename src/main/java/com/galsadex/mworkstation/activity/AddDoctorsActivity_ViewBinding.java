/*
 * Connects AddDoctorsActivity to its layout. The constructor looks up the required doctors
 * RecyclerView and gives the confirm view a debounced click listener that calls onConfirmClick,
 * and unbind undoes both.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class AddDoctorsActivity_ViewBinding<T extends AddDoctorsActivity>
        implements Unbinder {
    protected T target;
    private View tvConfirm;

    @UiThread
    public AddDoctorsActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.mRecyclerDoctors = Utils.findRequiredViewAsType(source, R.id.rv_doctors, "field 'mRecyclerDoctors'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onConfirmClick'");
        tvConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onConfirmClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mRecyclerDoctors = null;

        // The listener is removed before the reference is dropped, so the view can no longer call
        // back into the activity.
        tvConfirm.setOnClickListener(null);
        tvConfirm = null;

        this.target = null;
    }
}
