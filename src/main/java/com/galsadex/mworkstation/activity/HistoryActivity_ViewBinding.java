/*
 * Binds four views of HistoryActivity's layout into its fields and clears them again. The
 * constructor looks each view up by id in source and casts it to the field's type, failing if one
 * is absent. unbind nulls the fields and the stored target, so calling unbind a second time throws
 * IllegalStateException.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.ClearEditText;
import com.galsadex.mworkstation.widget.TitleLayout;

public class HistoryActivity_ViewBinding<T extends HistoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_history, "field 'mTitle'", TitleLayout.class);
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchEt'", ClearEditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_history, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The null target is the only sign that unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mSearchEt = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;

    // Dropping the target marks the binding as cleared, which the check above relies on.
    this.target = null;
  }
}
