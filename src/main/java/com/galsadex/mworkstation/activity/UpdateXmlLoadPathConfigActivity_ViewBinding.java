/*
 * Binds UpdateXmlLoadPathConfigActivity's edit field and two buttons to its fields. It also routes
 * the buttons' clicks to saveXmlUpdatePath and restoreDefault. unbind nulls those fields, detaches
 * the listeners and may run only once.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class UpdateXmlLoadPathConfigActivity_ViewBinding<T extends UpdateXmlLoadPathConfigActivity> implements Unbinder {
  protected T target;

  private View view2131296748;

  private View view2131296331;

  @UiThread
  public UpdateXmlLoadPathConfigActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.et_update_xml_path = Utils.findRequiredViewAsType(source, R.id.et_update_xml_path, "field 'et_update_xml_path'", EditText.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a Button and fails with the quoted description otherwise.
    view = Utils.findRequiredView(source, R.id.save_xmlpath, "field 'save_xmlpath' and method 'saveXmlUpdatePath'");
    target.save_xmlpath = Utils.castView(view, R.id.save_xmlpath, "field 'save_xmlpath'", Button.class);
    view2131296748 = view;
    // The debouncing listener ignores a click that follows another immediately, so one tap saves
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveXmlUpdatePath();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_restore_default, "field 'bt_restore_default' and method 'restoreDefault'");
    target.bt_restore_default = Utils.castView(view, R.id.bt_restore_default, "field 'bt_restore_default'", Button.class);
    view2131296331 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.restoreDefault();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first call, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_update_xml_path = null;
    target.save_xmlpath = null;
    target.bt_restore_default = null;

    // Listeners are removed from the kept views as well as the fields being nulled, so the views
    // no longer point back to the activity.
    view2131296748.setOnClickListener(null);
    view2131296748 = null;
    view2131296331.setOnClickListener(null);
    view2131296331 = null;

    this.target = null;
  }
}
