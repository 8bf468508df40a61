/*
 * Looks up the chat screen's views from a layout root, stores them in the activity's fields, and
 * routes touch, click and text events to the activity's methods. unbind undoes every step. Each
 * view that carries a listener is also kept in a private field, so unbind can detach it; two of
 * them, device attach and monitor data, have no activity field at all. unbind must run only once:
 * the cleared target makes a second call throw. Clicks go through butterknife's debouncing
 * listener, which drops rapid repeat clicks.
 */
package com.galsadex.mworkstation.activity.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.galsadex.mworkstation.widget.TitleLayout;

public class AidChatActivity_ViewBinding<T extends AidChatActivity> implements Unbinder {
  /**
   * Set to null by unbind, and also used as the marker that the bindings are already cleared.
   */
  protected T target;

  /**
   * These view fields mirror every view that got a listener, so unbind can remove the listeners
   * without relying on the activity's fields.
   */
  private View aidTitleView;

  private View aidChatView;

  private View addView;

  private View sendView;

  private View editView;

  /**
   * The same watcher instance has to be passed to removeTextChangedListener in unbind, so it is
   * kept here.
   */
  private TextWatcher editTextWatcher;

  private View voiceView;

  private View recordView;

  private View reviewCaseView;

  private View deviceAttachView;

  private View monitorDataView;

  @UiThread
  public AidChatActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails, using this description string, if the id is missing from the layout;
    // castView then checks the view's type against the field.
    view = Utils.findRequiredView(source, R.id.aid_title, "field 'mTitleLayout' and method 'onChatRecyclerViewTouch'");
    target.mTitleLayout = Utils.castView(view, R.id.aid_title, "field 'mTitleLayout'", TitleLayout.class);
    aidTitleView = view;
    // The title and the message list both send touches to onChatRecyclerViewTouch, and its boolean
    // return decides whether the touch is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onChatRecyclerViewTouch(p0, p1);
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_chat, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.rv_aid_chat, "field 'mAidChat' and method 'onChatRecyclerViewTouch'");
    target.mAidChat = Utils.castView(view, R.id.rv_aid_chat, "field 'mAidChat'", RecyclerView.class);
    aidChatView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onChatRecyclerViewTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add, "field 'mAdd' and method 'showBottom'");
    target.mAdd = Utils.castView(view, R.id.iv_add, "field 'mAdd'", ImageView.class);
    addView = view;
    // The debouncing listener ignores clicks that come before the previous click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBottom();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send, "field 'mSendTv' and method 'sendTxtMsg'");
    target.mSendTv = Utils.castView(view, R.id.tv_send, "field 'mSendTv'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendTxtMsg();
      }
    });
    target.mPanelLayout = Utils.findRequiredViewAsType(source, R.id.panel_layout, "field 'mPanelLayout'", KPSwitchPanelLinearLayout.class);
    target.mChatInputLayout = Utils.findRequiredViewAsType(source, R.id.ll_chat_input, "field 'mChatInputLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.et_input, "field 'mEdit', method 'onEditChangedListener', and method 'onEditChanged'");
    target.mEdit = Utils.castView(view, R.id.et_input, "field 'mEdit'", EditText.class);
    editView = view;
    // onTextChanged goes to onEditChanged and afterTextChanged goes to onEditChangedListener;
    // beforeTextChanged is left empty.
    editTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onEditChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onEditChangedListener(p0);
      }
    };
    ((TextView) view).addTextChangedListener(editTextWatcher);
    target.mBottomFunction = Utils.findRequiredViewAsType(source, R.id.rv_bottom, "field 'mBottomFunction'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'mVoice', method 'onVoiceButtonClicked', and method 'onChatRecyclerViewTouch'");
    target.mVoice = Utils.castView(view, R.id.iv_voice, "field 'mVoice'", ImageView.class);
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoiceButtonClicked();
      }
    });
    // The voice button has both a click and a touch listener. If onChatRecyclerViewTouch returns
    // true for an event, the view's own click handling never sees it, so onVoiceButtonClicked
    // fires only when that call returns false.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onChatRecyclerViewTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record, "field 'mRecord' and method 'onRecording'");
    target.mRecord = Utils.castView(view, R.id.btn_record, "field 'mRecord'", TextView.class);
    recordView = view;
    // Only a touch listener here, so onRecording receives the whole gesture (down, move and up
    // events) rather than a single click.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onRecording(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.aid_chat_review_case_tv, "field 'mReviewCaseTv' and method 'onBottomFunctionSectionClick'");
    target.mReviewCaseTv = Utils.castView(view, R.id.aid_chat_review_case_tv, "field 'mReviewCaseTv'", TextView.class);
    reviewCaseView = view;
    // The review-case, device-attach and monitor-data views all call onBottomFunctionSectionClick,
    // which gets the clicked view so it can tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomFunctionSectionClick(p0);
      }
    });
    target.isVisibilityLayout = Utils.findRequiredViewAsType(source, R.id.ll_chat_all_is_visibility, "field 'isVisibilityLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.aid_chat_device_attach_tv, "method 'onBottomFunctionSectionClick'");
    deviceAttachView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomFunctionSectionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aid_chat_monitor_data_tv, "method 'onBottomFunctionSectionClick'");
    monitorDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBottomFunctionSectionClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's fields are cleared first; the listeners are then removed through this
    // binding's own view references.
    target.mTitleLayout = null;
    target.mRefreshLayout = null;
    target.mAidChat = null;
    target.mAdd = null;
    target.mSendTv = null;
    target.mPanelLayout = null;
    target.mChatInputLayout = null;
    target.mEdit = null;
    target.mBottomFunction = null;
    target.mVoice = null;
    target.mRecord = null;
    target.mReviewCaseTv = null;
    target.isVisibilityLayout = null;

    aidTitleView.setOnTouchListener(null);
    aidTitleView = null;
    aidChatView.setOnTouchListener(null);
    aidChatView = null;
    addView.setOnClickListener(null);
    addView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    ((TextView) editView).removeTextChangedListener(editTextWatcher);
    editTextWatcher = null;
    editView = null;
    voiceView.setOnClickListener(null);
    voiceView.setOnTouchListener(null);
    voiceView = null;
    recordView.setOnTouchListener(null);
    recordView = null;
    reviewCaseView.setOnClickListener(null);
    reviewCaseView = null;
    deviceAttachView.setOnClickListener(null);
    deviceAttachView = null;
    monitorDataView.setOnClickListener(null);
    monitorDataView = null;

    // Marks the bindings as cleared for the guard above.
    this.target = null;
  }
}
