/*
 * Connects StartEmergencyTimeActivity to its layout. The constructor looks up five views by id and
 * stores them in the activity's fields. It also wires two clickable views to typeComeHospital and
 * onFinishClicked. unbind reverses this and may run only once.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TextSwitch;

public class StartEmergencyTimeActivity_ViewBinding<T extends StartEmergencyTimeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the arrival-type row's listener.
   */
  private View view2131296600;

  /**
   * Kept so unbind can detach the finish view's listener.
   */
  private View view2131296901;

  @UiThread
  public StartEmergencyTimeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is absent or the view has another
    // type.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mRoot'", LinearLayout.class);
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.ts_one_start_time, "field 'mStartTime'", TextSwitch.class);
    target.mTypeComeHospital = Utils.findRequiredViewAsType(source, R.id.tv_type_come_hospital, "field 'mTypeComeHospital'", TextView.class);
    target.mEmergencyType = Utils.findRequiredViewAsType(source, R.id.rv_emergency_type, "field 'mEmergencyType'", RecyclerView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_type_come_hospital, "method 'typeComeHospital'");
    view2131296600 = view;
    // The debouncing listener drops a click that comes straight after another, so a quick double
    // tap opens one popup or starts one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.typeComeHospital();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish, "method 'onFinishClicked'");
    view2131296901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFinishClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first call, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRoot = null;
    target.mStartTime = null;
    target.mTypeComeHospital = null;
    target.mEmergencyType = null;
    target.mContent = null;

    view2131296600.setOnClickListener(null);
    view2131296600 = null;
    view2131296901.setOnClickListener(null);
    view2131296901 = null;

    this.target = null;
  }
}
