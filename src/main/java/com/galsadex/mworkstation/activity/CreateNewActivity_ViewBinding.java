/*
 * Binds the exit image, the confirm button and the RecyclerView of a CreateNewActivity into its
 * fields and sends both clicks to its single onClick(View). The clicked view is passed through so
 * onClick can switch on its id. unbind nulls the three fields, removes both listeners and throws
 * IllegalStateException if called a second time.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class CreateNewActivity_ViewBinding<T extends CreateNewActivity> implements Unbinder {
  protected T target;

  private View view2131296388;

  private View view2131296387;

  @UiThread
  public CreateNewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.create_new_exit_iv, "field 'mExitIv' and method 'onClick'");
    // castView fails if the view found under this id is not an ImageView.
    target.mExitIv = Utils.castView(view, R.id.create_new_exit_iv, "field 'mExitIv'", ImageView.class);
    view2131296388 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing p0 lets the shared onClick tell the exit view from the confirm button.
        target.onClick(p0);
      }
    });
    // The RecyclerView gets no listener, so unbind only has to null its field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.create_new_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.create_new_confirm_btn, "field 'mConfirmBtn' and method 'onClick'");
    target.mConfirmBtn = Utils.castView(view, R.id.create_new_confirm_btn, "field 'mConfirmBtn'", Button.class);
    view2131296387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled before listeners are removed; both happen before target is cleared.
    target.mExitIv = null;
    target.mRecyclerView = null;
    target.mConfirmBtn = null;

    view2131296388.setOnClickListener(null);
    view2131296388 = null;
    view2131296387.setOnClickListener(null);
    view2131296387 = null;

    this.target = null;
  }
}
