/*
 * Connects BaseWebActivity's view fields to views found by id inside a source view, and wires
 * clicks on two text views to activity methods through Butterknife. The constructor fills every
 * field and registers both listeners. unbind reverses this: it nulls the fields, detaches the
 * listeners and drops the target. It may run only once.
 */
package com.galsadex.mworkstation.activity.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.jsbridge.BridgeWebView;
import com.galsadex.mworkstation.widget.TitleLayout;

public class BaseWebActivity_ViewBinding<T extends BaseWebActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the print-setting click listener.
   */
  private View view2131296936;

  /**
   * Kept so that unbind can detach the info-button click listener.
   */
  private View view2131296882;

  @UiThread
  public BaseWebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has a different type; the quoted text
    // names the field in that error.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.base_web_title, "field 'mTitleLayout'", TitleLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.base_web_webview, "field 'mWebView'", BridgeWebView.class);
    target.mRecordIv = Utils.findRequiredViewAsType(source, R.id.base_web_audio_record_iv, "field 'mRecordIv'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.base_web_progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.base_web_root_l, "field 'mRootLayout'", ConstraintLayout.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mBottomLayout'", LinearLayout.class);
    // Looked up untyped first because one view serves both the field and the click listener; it is
    // then cast for the field.
    view = Utils.findRequiredView(source, R.id.tv_print_setting, "field 'printSettingTv' and method 'onPrintSetting'");
    target.printSettingTv = Utils.castView(view, R.id.tv_print_setting, "field 'printSettingTv'", TextView.class);
    view2131296936 = view;
    // The debouncing listener drops rapid repeated clicks, so a quick double tap runs
    // onPrintSetting once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrintSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_deka_get_info, "field 'dekaGetInfoTv' and method 'onDekaGetInfoTv'");
    target.dekaGetInfoTv = Utils.castView(view, R.id.tv_deka_get_info, "field 'dekaGetInfoTv'", TextView.class);
    view2131296882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDekaGetInfoTv();
      }
    });
    target.bltBondProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_blt_bond, "field 'bltBondProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, since the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleLayout = null;
    target.mWebView = null;
    target.mRecordIv = null;
    target.mProgressBar = null;
    target.mRootLayout = null;
    target.mBottomLayout = null;
    target.printSettingTv = null;
    target.dekaGetInfoTv = null;
    target.bltBondProgressBar = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity.
    view2131296936.setOnClickListener(null);
    view2131296936 = null;
    view2131296882.setOnClickListener(null);
    view2131296882 = null;

    this.target = null;
  }
}
