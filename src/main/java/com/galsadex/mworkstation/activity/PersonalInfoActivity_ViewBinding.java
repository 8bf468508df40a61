/*
 * Connects the views of the personal info screen to the activity's fields, and later releases
 * them. The constructor finds the title, list and parent layout by id and casts them to their
 * field types. The submit button is found once and used both as mSubmitBtn and as the owner of a
 * debounced click listener that calls submitUpdate. unbind nulls the four fields, detaches that
 * listener and clears target, so a second call throws IllegalStateException.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TitleLayout;

public class PersonalInfoActivity_ViewBinding<T extends PersonalInfoActivity> implements Unbinder {
  protected T target;

  private View view2131296663;

  @UiThread
  public PersonalInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.personal_title, "field 'mTitle'", TitleLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.personal_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.rl_parent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rl_parent'", RelativeLayout.class);
    // The description names both the field and the method, because this one view serves both and a
    // lookup failure message should cover both uses.
    view = Utils.findRequiredView(source, R.id.personal_submit, "field 'mSubmitBtn' and method 'submitUpdate'");
    target.mSubmitBtn = Utils.castView(view, R.id.personal_submit, "field 'mSubmitBtn'", Button.class);
    // Kept so that unbind can detach the listener from the same button.
    view2131296663 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitUpdate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitle = null;
    target.mRecyclerView = null;
    target.rl_parent = null;
    target.mSubmitBtn = null;

    view2131296663.setOnClickListener(null);
    view2131296663 = null;

    this.target = null;
  }
}
