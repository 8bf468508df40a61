/*
 * Connects AddKeyValueFragment's two EditText fields and its onClic handler to views found in the
 * given layout, and undoes that in unbind. The close icon and the confirm text both send clicks to
 * the same onClic, which tells them apart by view id.
 */
package com.galsadex.mworkstation.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

public class AddKeyValueFragment_ViewBinding<T extends AddKeyValueFragment> implements Unbinder {
  protected T target;

  private View view2131296514;

  private View view2131296876;

  @UiThread
  public AddKeyValueFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The findRequiredView calls throw if an id is absent from source, so the layout must contain
    // all four views.
    target.mKeyEt = Utils.findRequiredViewAsType(source, R.id.et_key, "field 'mKeyEt'", EditText.class);
    target.mValueEt = Utils.findRequiredViewAsType(source, R.id.et_value, "field 'mValueEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_add_close, "method 'onClic'");
    view2131296514 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClic(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClic'");
    view2131296876 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClic(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mKeyEt = null;
    target.mValueEt = null;

    // Listeners are removed so the views stop referencing the fragment.
    view2131296514.setOnClickListener(null);
    view2131296514 = null;
    view2131296876.setOnClickListener(null);
    view2131296876 = null;

    this.target = null;
  }
}
