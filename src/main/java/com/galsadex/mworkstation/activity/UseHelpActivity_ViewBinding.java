/*
 * Puts the help screen's logo image and version text into the activity's fields, and sends clicks
 * on the use-protocol row and the clear-cache row to the activity's OnClick method. unbind undoes
 * all of this. It may run only once, because it clears target and a second call throws.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class UseHelpActivity_ViewBinding<T extends UseHelpActivity> implements Unbinder {
  protected T target;

  private View view2131296602;

  private View view2131296571;

  @UiThread
  public UseHelpActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted field name is the text used in the error raised when this id is missing or has
    // another view type.
    target.logoIv = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'logoIv'", ImageView.class);
    target.versonTv = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'versonTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_use_protocol, "method 'OnClick'");
    // This view is kept so that unbind can detach its listener later.
    view2131296602 = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier click is still being
    // handled, so a quick double tap calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both rows share this one handler, so OnClick must tell them apart by the LinearLayout it
        // is given.
        target.OnClick(Utils.<LinearLayout>castParam(p0, "doClick", 0, "OnClick", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clear_cache, "method 'OnClick'");
    view2131296571 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(Utils.<LinearLayout>castParam(p0, "doClick", 0, "OnClick", 0, LinearLayout.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.logoIv = null;
    target.versonTv = null;

    // Removing the listeners drops each anonymous listener's hold on target, so the views no
    // longer keep the activity reachable.
    view2131296602.setOnClickListener(null);
    view2131296602 = null;
    view2131296571.setOnClickListener(null);
    view2131296571 = null;

    this.target = null;
  }
}
