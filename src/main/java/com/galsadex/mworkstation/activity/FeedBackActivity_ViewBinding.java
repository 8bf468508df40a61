/*
 * Binds FeedBackActivity's three fields to views under the given root. It also wires the category
 * row and the submit button to onClick and onSubmin through debouncing listeners that drop
 * near-simultaneous repeat taps. The two clickable views are kept here so unbind can detach their
 * listeners; unbind also nulls the activity's fields and throws if called a second time.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class FeedBackActivity_ViewBinding<T extends FeedBackActivity> implements Unbinder {
  protected T target;

  private View view2131296578;

  private View view2131296334;

  @UiThread
  public FeedBackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.parentLl = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'parentLl'", LinearLayout.class);
    target.feedBackTypetv = Utils.findRequiredViewAsType(source, R.id.tv_feedback_type, "field 'feedBackTypetv'", TextView.class);
    target.descriptionEt = Utils.findRequiredViewAsType(source, R.id.et_description, "field 'descriptionEt'", EditText.class);
    // The category row needs only a listener and no field in the activity, so it is looked up
    // without a type cast.
    view = Utils.findRequiredView(source, R.id.ll_feedback_type, "method 'onClick'");
    view2131296578 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_submit, "method 'onSubmin'");
    view2131296334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise reach the view fields this method has
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.parentLl = null;
    target.feedBackTypetv = null;
    target.descriptionEt = null;

    view2131296578.setOnClickListener(null);
    view2131296578 = null;
    view2131296334.setOnClickListener(null);
    view2131296334 = null;

    this.target = null;
  }
}
