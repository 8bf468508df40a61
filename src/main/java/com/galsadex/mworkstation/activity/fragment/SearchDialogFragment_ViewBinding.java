/*
 * Connects SearchDialogFragment to its layout: the constructor finds each required view by id,
 * stores it in the fragment's fields and routes clicks on four views to onClic. unbind reverses
 * this and may run only once.
 */
package com.galsadex.mworkstation.activity.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;

/**
 * Keeps the four click views so unbind can remove their listeners.
 */
public class SearchDialogFragment_ViewBinding<T extends SearchDialogFragment> implements Unbinder {
  protected T target;

  private View view2131296956;

  private View view2131296897;

  private View view2131296541;

  private View view2131296876;

  @UiThread
  public SearchDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the id or the view has another type, naming the quoted field in
    // the message.
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.et_search_key, "field 'mSearchEt'", EditText.class);
    target.mSearchByTimeRg = Utils.findRequiredViewAsType(source, R.id.rg_search_by_time, "field 'mSearchByTimeRg'", RadioGroup.class);
    // Both date labels are bound fields and click targets, so one lookup serves both roles.
    view = Utils.findRequiredView(source, R.id.tv_start_date, "field 'mStartDateTv' and method 'onClic'");
    target.mStartDateTv = Utils.castView(view, R.id.tv_start_date, "field 'mStartDateTv'", TextView.class);
    view2131296956 = view;
    // DebouncingOnClickListener collapses rapid repeated clicks, so one tap does not call onClic
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClic(clicked);
      }
    });
    target.mLine4 = Utils.findRequiredView(source, R.id.line4, "field 'mLine4'");
    view = Utils.findRequiredView(source, R.id.tv_end_date, "field 'mEndDateTv' and method 'onClic'");
    target.mEndDateTv = Utils.castView(view, R.id.tv_end_date, "field 'mEndDateTv'", TextView.class);
    view2131296897 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClic(clicked);
      }
    });
    target.mDateOrderRg = Utils.findRequiredViewAsType(source, R.id.rg_date_order, "field 'mDateOrderRg'", RadioGroup.class);
    // Close and confirm are click targets only, with no field in the fragment.
    view = Utils.findRequiredView(source, R.id.iv_search_close, "method 'onClic'");
    view2131296541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClic(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClic'");
    view2131296876 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClic(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEt = null;
    target.mSearchByTimeRg = null;
    target.mStartDateTv = null;
    target.mLine4 = null;
    target.mEndDateTv = null;
    target.mDateOrderRg = null;

    // Removing the listeners leaves the views with no reference back to the fragment.
    view2131296956.setOnClickListener(null);
    view2131296956 = null;
    view2131296897.setOnClickListener(null);
    view2131296897 = null;
    view2131296541.setOnClickListener(null);
    view2131296541 = null;
    view2131296876.setOnClickListener(null);
    view2131296876 = null;
  }
}
