/*
 * Binds CaptureActivity's title layout, sign text view and parent frame from a source view and
 * routes clicks on the sign view to onSignClicked. unbind reverses every binding and can run only
 * once.
 */
package com.galsadex.mworkstation.zxing.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TitleLayout;

public class CaptureActivity_ViewBinding<T extends CaptureActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View mSignView;

  @UiThread
  public CaptureActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Required lookups fail when the id is missing; the description string names the field in that
    // error.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.tl_title, "field 'titleLayout'", TitleLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_sign, "field 'mSign' and method 'onSignClicked'");
    target.mSign = Utils.castView(view, R.id.tv_sign, "field 'mSign'", TextView.class);
    mSignView = view;
    // The debouncing listener swallows rapid repeat clicks, so onSignClicked is not run twice by
    // one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignClicked();
      }
    });
    target.parentFl = Utils.findRequiredViewAsType(source, R.id.fl_parent, "field 'parentFl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleLayout = null;
    target.mSign = null;
    target.parentFl = null;

    // Removing the listener drops its captured reference to the activity.
    mSignView.setOnClickListener(null);
    mSignView = null;

    this.target = null;
  }
}
