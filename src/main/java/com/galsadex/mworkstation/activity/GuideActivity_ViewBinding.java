/*
 * Binds GuideActivity's pager and its skip and start buttons under the given root, and sends
 * clicks on both buttons to jump through debouncing listeners. Both buttons are also kept here so
 * unbind can remove their listeners after nulling the activity's fields. unbind throws if the
 * bindings were already cleared.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class GuideActivity_ViewBinding<T extends GuideActivity> implements Unbinder {
  protected T target;

  private View view2131296343;

  private View view2131296349;

  @UiThread
  public GuideActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_guide, "field 'mViewPager'", ViewPager.class);
    // The skip and start buttons share one handler, so either tap leads to the same next screen
    // that jump chooses.
    view = Utils.findRequiredView(source, R.id.btn_jump, "field 'mJump' and method 'jump'");
    target.mJump = Utils.castView(view, R.id.btn_jump, "field 'mJump'", Button.class);
    view2131296343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'mStart' and method 'jump'");
    target.mStart = Utils.castView(view, R.id.btn_start, "field 'mStart'", Button.class);
    view2131296349 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.mJump = null;
    target.mStart = null;

    view2131296343.setOnClickListener(null);
    view2131296343 = null;
    view2131296349.setOnClickListener(null);
    view2131296349 = null;

    // Clearing target last makes any later unbind call fail at the guard above.
    this.target = null;
  }
}
