/*
 * Connects SetCallWhenCreateActivity to its layout. The constructor looks up the address field and
 * the key-value list by id and assigns them to the activity. It also routes taps on the right icon
 * to the activity's onClick through a listener that drops taps arriving too soon after another.
 * unbind clears these fields and the listener, and a second call throws IllegalStateException.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class SetCallWhenCreateActivity_ViewBinding<T extends SetCallWhenCreateActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the click listener from the same view instance.
     */
    private View view2131296539;

    @UiThread
    public SetCallWhenCreateActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mUrlEt = Utils.findRequiredViewAsType(source, R.id.et_call_url, "field 'mUrlEt'", EditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_key_value, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_right, "method 'onClick'");
        view2131296539 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mUrlEt = null;
        target.mRecyclerView = null;

        view2131296539.setOnClickListener(null);
        view2131296539 = null;
        this.target = null;
    }
}
