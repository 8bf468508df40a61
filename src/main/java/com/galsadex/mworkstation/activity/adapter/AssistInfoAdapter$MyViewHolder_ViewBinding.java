/*
 * Looks up the holder's portrait image, name text and delete image in the item view by id and
 * stores them in the target's fields. unbind clears those fields and then the target reference, so
 * each binding can be unbound only once.
 */
package com.galsadex.mworkstation.activity.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class AssistInfoAdapter$MyViewHolder_ViewBinding<T extends AssistInfoAdapter.MyViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AssistInfoAdapter$MyViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The error text names the field, so a layout missing one of these ids reports which
        // holder field could not be bound.
        target.mPortrait = Utils.findRequiredViewAsType(source, R.id.iv_portrait, "field 'mPortrait'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mName'", TextView.class);
        target.mDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mDelete'", ImageView.class);
    }

    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is null only after an earlier unbind, so a second call fails here instead of
        // clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPortrait = null;
        target.mName = null;
        target.mDelete = null;

        this.target = null;
    }
}
