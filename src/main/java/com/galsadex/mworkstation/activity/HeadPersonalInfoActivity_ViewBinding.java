/*
 * Connects HeadPersonalInfoActivity's annotated view fields to views found under the source view,
 * and wires the call icon's clicks to onCallPhoneClicked. unbind reverses this: it nulls every
 * field, removes the listener and drops the target. Each lookup fails with an exception if the id
 * is missing or the view has the wrong type, and the quoted text names the field or method in that
 * error.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class HeadPersonalInfoActivity_ViewBinding<T extends HeadPersonalInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the call icon so unbind can remove its click listener after the activity's field has
   * been nulled.
   */
  private View view2131296518;

  @UiThread
  public HeadPersonalInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.headIv = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'headIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'userNameTv'", TextView.class);
    target.sexIv = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'sexIv'", ImageView.class);
    target.docTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_doc_title, "field 'docTitleTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'phoneTv'", TextView.class);
    target.hospitalTv = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'hospitalTv'", TextView.class);
    target.officeTv = Utils.findRequiredViewAsType(source, R.id.tv_office, "field 'officeTv'", TextView.class);
    target.skillTv = Utils.findRequiredViewAsType(source, R.id.tv_skill, "field 'skillTv'", TextView.class);
    // A single lookup serves both the mCallPhone field and the click method, which is why the
    // description names both.
    view = Utils.findRequiredView(source, R.id.iv_call_phone, "field 'mCallPhone' and method 'onCallPhoneClicked'");
    target.mCallPhone = Utils.castView(view, R.id.iv_call_phone, "field 'mCallPhone'", ImageView.class);
    view2131296518 = view;
    // DebouncingOnClickListener ignores extra clicks that arrive in quick succession, so a double
    // tap starts the permission flow only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallPhoneClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call fails here instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headIv = null;
    target.userNameTv = null;
    target.sexIv = null;
    target.docTitleTv = null;
    target.phoneTv = null;
    target.hospitalTv = null;
    target.officeTv = null;
    target.skillTv = null;
    target.mCallPhone = null;

    // Removing the listener drops the anonymous listener's hold on target, so the view no longer
    // references the activity.
    view2131296518.setOnClickListener(null);
    view2131296518 = null;

    this.target = null;
  }
}
