/*
 * Binds the server-settings screen's three input fields and its three clickable views to a
 * NetConfigActivity. Scan, restore-defaults and submit each call their target method through a
 * debouncing listener. unbind clears the fields and listeners and may run only once.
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

public class NetConfigActivity_ViewBinding<T extends NetConfigActivity> implements Unbinder {
  protected T target;

  /**
   * The three view fields keep the clickable views so unbind can detach their listeners.
   */
  private View view2131296948;

  private View view2131296943;

  private View view2131296326;

  @UiThread
  public NetConfigActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails if its view is missing or has the wrong type, with the field name
    // in the message.
    target.ipEt = Utils.findRequiredViewAsType(source, R.id.et_ip, "field 'ipEt'", EditText.class);
    target.portEt = Utils.findRequiredViewAsType(source, R.id.et_port, "field 'portEt'", EditText.class);
    target.tcpPortEt = Utils.findRequiredViewAsType(source, R.id.et_tcp_port, "field 'tcpPortEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_scan_server, "method 'onScanServer'");
    view2131296948 = view;
    // Debouncing drops rapid repeat taps, so one tap starts only one camera or permission flow.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanServer();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_restore_default, "method 'restoreDefault'");
    view2131296943 = view;
    // Calls restoreDefault, which only fills the fields with defaults.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restoreDefault();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_net_config_submit, "method 'onClick'");
    view2131296326 = view;
    // Calls onClick, which validates and saves the settings.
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

    target.ipEt = null;
    target.portEt = null;
    target.tcpPortEt = null;

    view2131296948.setOnClickListener(null);
    view2131296948 = null;
    view2131296943.setOnClickListener(null);
    view2131296943 = null;
    // All three listeners are removed and the view references dropped, so no click reaches the
    // activity after unbinding.
    view2131296326.setOnClickListener(null);
    view2131296326 = null;

    this.target = null;
  }
}
