/*
 * Connects the views of the one-key notice loop settings screen to the activity's fields, and
 * later releases them. The constructor finds each required view by id in the source view, casts it
 * to the field's type and stores it on the target. It then gives the finish view a debounced click
 * listener that calls onFinishClicked. unbind nulls the same fields, removes that listener and
 * clears target, so it can run only once per binding.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TextSwitch;

public class OneKeyNoticeLoopSettingActivity_ViewBinding<T extends OneKeyNoticeLoopSettingActivity> implements Unbinder {
  protected T target;

  private View view2131296901;

  @UiThread
  public OneKeyNoticeLoopSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mOneKeyNotice = Utils.findRequiredViewAsType(source, R.id.ts_one_key_notice, "field 'mOneKeyNotice'", TextSwitch.class);
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'mEdit'", EditText.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_finish, "method 'onFinishClicked'");
    // Kept so that unbind can later detach the click listener from this same view.
    view2131296901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinishClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws, so callers must unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mOneKeyNotice = null;
    target.mEdit = null;
    target.mContent = null;

    view2131296901.setOnClickListener(null);
    view2131296901 = null;

    this.target = null;
  }
}
