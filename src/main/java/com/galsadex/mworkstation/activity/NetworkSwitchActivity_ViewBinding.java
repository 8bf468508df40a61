/*
 * Connects NetworkSwitchActivity's recyclerView field and onSwitchOk handler to views found in the
 * given source view, and undoes both in unbind.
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

public class NetworkSwitchActivity_ViewBinding<T extends NetworkSwitchActivity> implements Unbinder {
  protected T target;

  private View switchOkView;

  @UiThread
  public NetworkSwitchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    View view;
    // Required lookups throw when the id is absent; the string names the member in that error.
    view = Utils.findRequiredView(source, R.id.tv_network_switch_ok, "method 'onSwitchOk'");
    switchOkView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run onSwitchOk
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchOk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    // Clearing the listener stops the view from keeping the activity reachable after unbind.
    switchOkView.setOnClickListener(null);
    switchOkView = null;

    this.target = null;
  }
}
