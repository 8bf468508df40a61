/*
 * Butter Knife view binding for NetworkHospitalActivity: the constructor finds the five views in
 * the source view and stores them in the activity's fields, and unbind sets those fields back to
 * null. findRequiredViewAsType fails if a view is missing or has the wrong type, and the quoted
 * field name is part of that failure message.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.indexrecyclerview.widget.SideBar;
import com.galsadex.mworkstation.indexrecyclerview.widget.ZSideBar;

public class NetworkHospitalActivity_ViewBinding<T extends NetworkHospitalActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NetworkHospitalActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mSideBar = Utils.findRequiredViewAsType(source, R.id.contact_sidebar, "field 'mSideBar'", SideBar.class);
    target.mZSideBar = Utils.findRequiredViewAsType(source, R.id.contact_zsidebar, "field 'mZSideBar'", ZSideBar.class);
    target.mUserDialog = Utils.findRequiredViewAsType(source, R.id.contact_dialog, "field 'mUserDialog'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.contact_member, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSideBar = null;
    target.mZSideBar = null;
    target.mUserDialog = null;
    target.mRecyclerView = null;
    target.mEmpty = null;

    this.target = null;
  }
}
