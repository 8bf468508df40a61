/*
 * Binds CarInfoActivity to its layout with Butter Knife. The constructor finds the required
 * tv_detail_info view, stores it in the activity's mDetailInfo and sends its clicks to
 * onDetailClicked. unbind reverses both steps and can succeed only once.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class CarInfoActivity_ViewBinding<T extends CarInfoActivity> implements Unbinder {
  protected T target;

  private View mDetailView;

  @UiThread
  public CarInfoActivity_ViewBinding(final T target, View view) {
    this.target = target;
    // Throws if the layout lacks this id; the string only labels the error.
    View view1 = Utils.findRequiredView(view, R.id.tv_detail_info, "field 'mDetailInfo' and method 'onDetailClicked'");
    target.mDetailInfo = Utils.castView(view1, R.id.tv_detail_info, "field 'mDetailInfo'", TextView.class);
    mDetailView = view1;
    // The debouncing listener ignores rapid repeat taps.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDetailClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled last, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDetailInfo = null;

    // Clearing the listener drops its reference to the activity.
    mDetailView.setOnClickListener(null);
    mDetailView = null;

    this.target = null;
  }
}
