/*
 * Binds SelectVideoDoctorActivity2's title layout, OK button and two recycler views from a source
 * view, and sends OK clicks to onOkClicked through a debouncing listener. unbind clears those
 * fields and the click listener, and a second call throws IllegalStateException.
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
import com.galsadex.mworkstation.widget.TitleLayout;

public class SelectVideoDoctorActivity2_ViewBinding<T extends SelectVideoDoctorActivity2> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener after the target's button field has been
     * cleared.
     */
    private View selectOkView;

    @UiThread
    public SelectVideoDoctorActivity2_ViewBinding(final T target, View source) {
        this.target = target;

        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.aid_video_title, "field 'mTitleLayout'", TitleLayout.class);
        View view;
        // The view is looked up once and used both as the bt_ok field and as the click source. A
        // missing view makes the required lookup throw.
        view = Utils.findRequiredView(source, R.id.select_ok, "field 'bt_ok' and method 'onOkClicked'");
        target.bt_ok = Utils.castView(view, R.id.select_ok, "field 'bt_ok'", TextView.class);
        selectOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOkClicked();
            }
        });
        target.mSelectRecyclerView = Utils.findRequiredViewAsType(source, R.id.select_recycle, "field 'mSelectRecyclerView'", RecyclerView.class);
        target.imageRecycle = Utils.findRequiredViewAsType(source, R.id.image_recycle, "field 'imageRecycle'", RecyclerView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleLayout = null;
        target.bt_ok = null;
        target.mSelectRecyclerView = null;
        target.imageRecycle = null;

        selectOkView.setOnClickListener(null);
        selectOkView = null;

        this.target = null;
    }
}
