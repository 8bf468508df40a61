/*
 * Fills NoticeActivity's title layout and swipe recycler fields from their view ids, and fails if
 * either view is missing or of the wrong type. unbind nulls both fields and the stored target.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class NoticeActivity_ViewBinding<T extends NoticeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public NoticeActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.notice_title_layout, "field 'mTitleLayout'", TitleLayout.class);
        target.mNewRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_notice, "field 'mNewRecyclerView'", SwipeMenuRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is cleared at the end of unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleLayout = null;
        target.mNewRecyclerView = null;

        this.target = null;
    }
}
