/*
 * Wires five views of a ChatVideoActivity layout to no-argument click handlers on that activity
 * and later removes the wiring. The constructor finds each required view in source, keeps it in a
 * private field and gives it a DebouncingOnClickListener that calls the matching target method.
 * unbind detaches those listeners and drops the views and target. The constructor must have run
 * before unbind, and unbind works once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

//聊天-视频页面的ButterKnife绑定
public class ChatVideoActivity_ViewBinding<T extends ChatVideoActivity> implements Unbinder {
  /**
   * Besides holding the activity, a null value here marks the bindings as already cleared, which
   * unbind checks first.
   */
  protected T target;

  /**
   * Each view field is kept only so unbind can reach the view again to remove its listener.
   */
  private View view2131296647;

  private View view2131296491;

  private View view2131296398;

  private View view2131296350;

  private View view2131296317;

  @UiThread
  public ChatVideoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is not in source, and the quoted text names the method in
    // that failure message.
    view = Utils.findRequiredView(source, R.id.openCamera, "method 'onSwichAAndV'");
    view2131296647 = view;
    // The debouncing listener lets a quick double tap reach onSwichAAndV once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwichAAndV();
      }
    });
    view = Utils.findRequiredView(source, R.id.group, "method 'onVoiceMuteClicked'");
    view2131296491 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoiceMuteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.customized_function_id, "method 'onCustomizedFunctionClicked'");
    view2131296398 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCustomizedFunctionClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button, "method 'onVoiceChatClicked'");
    view2131296350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoiceChatClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_action_end_call, "method 'onEndCallClicked'");
    view2131296317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEndCallClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing the listener stops the view from calling into the activity after unbinding.
    view2131296647.setOnClickListener(null);
    view2131296647 = null;
    view2131296491.setOnClickListener(null);
    view2131296491 = null;
    view2131296398.setOnClickListener(null);
    view2131296398 = null;
    view2131296350.setOnClickListener(null);
    view2131296350 = null;
    view2131296317.setOnClickListener(null);
    view2131296317 = null;

    this.target = null;
  }
}
