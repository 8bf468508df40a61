/*
 * Butter Knife binding for C30NetConfigActivity. The constructor looks up the IP and port fields
 * and the submit button in the source view, and routes the button's clicks to onSubmitIpAndPort.
 * unbind reverses this by clearing the fields and the listener; a second call throws.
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

public class C30NetConfigActivity_ViewBinding<T extends C30NetConfigActivity> implements Unbinder {
  protected T target;

  private View submitView;

  @UiThread
  public C30NetConfigActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.ipEt = Utils.findRequiredViewAsType(source, R.id.et_c30_ip, "field 'ipEt'", EditText.class);
    target.portEt = Utils.findRequiredViewAsType(source, R.id.et_c30_port, "field 'portEt'", EditText.class);
    submitView = Utils.findRequiredView(source, R.id.bt_c30_net_config_submit, "method 'onSubmitIpAndPort'");
    // The debouncing listener ignores rapid repeat taps, so a quick double tap cannot start two
    // saves.
    submitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitIpAndPort();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so this check is what makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ipEt = null;
    target.portEt = null;

    // Removing the listener drops the anonymous class's reference to target, so the button no
    // longer holds the activity.
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
