/*
 * Connects an EmergencyListActivity to its inflated layout. The constructor looks up each required
 * view under the given root, stores it in the activity's fields, and attaches click listeners that
 * forward to the activity's handlers. The three views that carry listeners are also kept in this
 * object's own fields, because unbind must reach them to remove the listeners after it clears the
 * activity's fields. The constructor runs before unbind, and unbind may run only once; a second
 * call finds target null and throws.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class EmergencyListActivity_ViewBinding<T extends EmergencyListActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared at the end of unbind; null here marks bindings as already
   * gone.
   */
  protected T target;

  /**
   * Holds the dynamic-data image so unbind can remove its click listener.
   */
  private View view2131296521;

  private View view2131296949;

  private View view2131296871;

  @UiThread
  public EmergencyListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is absent under source or the
    // view has another type, so a layout change fails here instead of surfacing later as a null
    // field.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.emergency_list_swipe_refresh_l, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mFabNoticeIv = Utils.findRequiredViewAsType(source, R.id.fab_notice_iv, "field 'mFabNoticeIv'", ImageView.class);
    // A view that needs both a field and a listener is found untyped first and then cast, so the
    // same reference can also be kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_dynamic_data, "field 'mDynamicDataIv' and method 'onDynamicDataClick'");
    target.mDynamicDataIv = Utils.castView(view, R.id.iv_dynamic_data, "field 'mDynamicDataIv'", ImageView.class);
    view2131296521 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDynamicDataClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_tip, "field 'mSearchTipTv' and method 'onSearchBeginOrCancel'");
    target.mSearchTipTv = Utils.castView(view, R.id.tv_search_tip, "field 'mSearchTipTv'", TextView.class);
    view2131296949 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because this handler is shared with the cancel button
        // below, and the argument is what tells the two callers apart.
        target.onSearchBeginOrCancel(p0);
      }
    });
    target.mSearchLayout = Utils.findRequiredView(source, R.id.layout_emergency_list_search, "field 'mSearchLayout'");
    view = Utils.findRequiredView(source, R.id.tv_cancel_search, "method 'onSearchBeginOrCancel'");
    view2131296871 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchBeginOrCancel(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.toolbar = null;
    target.fab = null;
    target.drawer = null;
    target.navigationView = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mFabNoticeIv = null;
    target.mDynamicDataIv = null;
    target.mSearchTipTv = null;
    target.mSearchLayout = null;

    view2131296521.setOnClickListener(null);
    view2131296521 = null;
    view2131296949.setOnClickListener(null);
    view2131296949 = null;
    view2131296871.setOnClickListener(null);
    view2131296871 = null;

    this.target = null;
  }
}
