/*
 * Connects LoginActivity's layout to its fields and click handlers. The two ClearEditText fields
 * and the net-config TextView are looked up by id and cast. The net-config text, login button and
 * scan-login area each get a debouncing listener that calls onNetConfigClick, onClick or
 * onScanLogin. The three view fields keep the clicked views so unbind can remove their listeners.
 * unbind also nulls the activity's fields and its own target, so a second call throws
 * IllegalStateException.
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
import com.galsadex.mworkstation.widget.ClearEditText;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these holds a view that received a click listener here, so unbind can detach it later.
   */
  private View view2131296925;

  private View view2131296324;

  private View view2131296596;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.userNameEt = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'userNameEt'", ClearEditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordEt'", ClearEditText.class);
    // One lookup serves both the field and the click handler, so the same view is found once and
    // then cast to TextView.
    view = Utils.findRequiredView(source, R.id.tv_net_config, "field 'netConfigTv' and method 'onNetConfigClick'");
    target.netConfigTv = Utils.castView(view, R.id.tv_net_config, "field 'netConfigTv'", TextView.class);
    view2131296925 = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double tap
    // calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNetConfigClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_login, "method 'onClick'");
    view2131296324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_scan_login, "method 'onScanLogin'");
    view2131296596 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userNameEt = null;
    target.passwordEt = null;
    target.netConfigTv = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the unbound activity.
    view2131296925.setOnClickListener(null);
    view2131296925 = null;
    view2131296324.setOnClickListener(null);
    view2131296324 = null;
    view2131296596.setOnClickListener(null);
    view2131296596 = null;

    this.target = null;
  }
}
