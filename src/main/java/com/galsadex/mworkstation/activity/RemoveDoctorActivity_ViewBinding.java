/*
 * ButterKnife view binding for RemoveDoctorActivity. It binds the two recycler views and the
 * delete text view. The delete view is both a field and a click target, so it is looked up once,
 * cast to TextView, and kept so unbind can detach its debounced listener. unbind clears every
 * field and drops the target, so calling it a second time throws.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class RemoveDoctorActivity_ViewBinding<T extends RemoveDoctorActivity> implements Unbinder {
    protected T target;
    /**
     * The delete text view, kept only so unbind can remove its click listener.
     */
    private View view2131296883;

    @UiThread
    public RemoveDoctorActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mRecyclerDoctors = Utils.findRequiredViewAsType(source, R.id.rv_doctors, "field 'mRecyclerDoctors'", RecyclerView.class);
        target.mRemovedDoctorsRecycler = Utils.findRequiredViewAsType(source, R.id.rv_del_doctors, "field 'mRemovedDoctorsRecycler'", RecyclerView.class);
        // One lookup serves both the mDelete field and the onDeleteClicked listener.
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mDelete' and method 'onDeleteClicked'");
        target.mDelete = Utils.castView(view, R.id.tv_delete, "field 'mDelete'", TextView.class);
        view2131296883 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding works only once; target is null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerDoctors = null;
        target.mRemovedDoctorsRecycler = null;
        target.mDelete = null;

        view2131296883.setOnClickListener(null);
        view2131296883 = null;

        // Clearing target is what makes a second unbind throw.
        this.target = null;
    }
}
