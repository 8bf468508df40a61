/*
 * Connects OneKeyNotifyFragment's title and list fields to their views and routes the confirm
 * button to onConfirm; unbind reverses all of it when the view is torn down.
 */
package com.galsadex.mworkstation.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TitleLayout;

public class OneKeyNotifyFragment_ViewBinding<T extends OneKeyNotifyFragment> implements Unbinder {
    protected T target;

    private View btnConfirmView;

    @UiThread
    public OneKeyNotifyFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // The required lookups throw, naming the field or method, if an id is missing or has the
        // wrong type, rather than leaving a null field.
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_one_key_notify, "field 'mTitleLayout'", TitleLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_one_key_notify, "field 'mRecyclerView'", RecyclerView.class);
        btnConfirmView = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onConfirm'");
        // DebouncingOnClickListener ignores clicks that follow too quickly, so one tap gives one
        // confirmation.
        btnConfirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirm(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because target is already cleared; nulling the fields and the
        // listener lets the fragment and its old views be released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTitleLayout = null;
        target.mRecyclerView = null;
        btnConfirmView.setOnClickListener(null);
        btnConfirmView = null;

        this.target = null;
    }
}
