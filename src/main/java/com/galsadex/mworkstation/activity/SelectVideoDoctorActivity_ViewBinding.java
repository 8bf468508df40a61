/*
 * Binds SelectVideoDoctorActivity's title layout, two recycler views and OK button from a source
 * view, and sends OK clicks to onOkClicked through a debouncing listener. unbind clears those
 * fields and detaches the listener, and calling it twice throws IllegalStateException.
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

public class SelectVideoDoctorActivity_ViewBinding<T extends SelectVideoDoctorActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the OK view so unbind can remove its click listener.
   */
  private View view2131296771;

  @UiThread
  public SelectVideoDoctorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.aid_video_title, "field 'mTitleLayout'", TitleLayout.class);
    target.imageRecycle = Utils.findRequiredViewAsType(source, R.id.image_recycle, "field 'imageRecycle'", RecyclerView.class);
    target.selectRecycle = Utils.findRequiredViewAsType(source, R.id.select_recycle, "field 'selectRecycle'", RecyclerView.class);
    // One lookup serves as both the bt_ok field and the click target. A missing view makes the
    // required lookup throw.
    view = Utils.findRequiredView(source, R.id.select_ok, "field 'bt_ok' and method 'onOkClicked'");
    target.bt_ok = Utils.castView(view, R.id.select_ok, "field 'bt_ok'", TextView.class);
    view2131296771 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means the bindings were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleLayout = null;
    target.imageRecycle = null;
    target.selectRecycle = null;
    target.bt_ok = null;

    view2131296771.setOnClickListener(null);
    view2131296771 = null;

    this.target = null;
  }
}
