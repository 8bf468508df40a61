/*
 * Binds CarInfoDetailActivity to its layout with Butter Knife. The constructor finds the required
 * tv_detail_info view, stores it in the activity's mDetailInfo and forwards clicks to
 * onDetailInfoClicked. unbind clears them and throws if called again.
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

public class CarInfoDetailActivity_ViewBinding<T extends CarInfoDetailActivity> implements Unbinder {
  protected T target;

  private View mDetailView;

  @UiThread
  public CarInfoDetailActivity_ViewBinding(final T target, View view) {
    this.target = target;
    // A missing view throws; the text names the field and method in that error.
    View view1 = Utils.findRequiredView(view, R.id.tv_detail_info, "field 'mDetailInfo' and method 'onDetailInfoClicked'");
    target.mDetailInfo = Utils.castView(view1, R.id.tv_detail_info, "field 'mDetailInfo'", TextView.class);
    mDetailView = view1;
    // Debouncing keeps quick double taps from calling the handler twice.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDetailInfoClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // this.target becomes null at the end of unbind, which this check detects.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDetailInfo = null;

    // Without this, the anonymous listener would keep holding the activity.
    mDetailView.setOnClickListener(null);
    mDetailView = null;

    this.target = null;
  }
}
