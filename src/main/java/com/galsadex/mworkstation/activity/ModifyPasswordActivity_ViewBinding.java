/*
 * Binds the password screen's three input fields and its submit button to a ModifyPasswordActivity
 * instance. The constructor looks up each required view in the source view, and clicks go to
 * onClick through a debouncing listener. unbind reverses this and may run only once.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class ModifyPasswordActivity_ViewBinding<T extends ModifyPasswordActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the submit button so unbind can detach its listener.
   */
  private View view2131296325;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.oldPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_old_password, "field 'oldPasswordEt'", EditText.class);
    target.newPasswordEt = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'newPasswordEt'", EditText.class);
    target.newPasswordAgainEt = Utils.findRequiredViewAsType(source, R.id.et_new_password_again, "field 'newPasswordAgainEt'", EditText.class);
    // The description string names the target method and is used in the lookup's error if the view
    // is missing.
    view = Utils.findRequiredView(source, R.id.bt_modify_password, "method 'onClick'");
    view2131296325 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap does not start
    // two password requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.oldPasswordEt = null;
    target.newPasswordEt = null;
    target.newPasswordAgainEt = null;

    view2131296325.setOnClickListener(null);
    view2131296325 = null;

    this.target = null;
  }
}
