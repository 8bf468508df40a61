/*
 * Binds AssistInfoActivity's views from the source view. The constructor looks up each id, assigns
 * it to the target's fields, and wires the quit button and emergency-name row to debouncing click
 * listeners and the checkbox to onChecked. unbind reverses this by nulling the fields and removing
 * the listeners, and a second call throws.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TitleLayout;

public class AssistInfoActivity_ViewBinding<T extends AssistInfoActivity> implements Unbinder {
    protected T target;

    /**
     * These views are kept only so unbind can remove the listeners set on them.
     */
    private View quitView;
    private View disturbView;
    private View emergencyNameView;

    @UiThread
    public AssistInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mRecyclerDoctors = Utils.findRequiredViewAsType(source, R.id.rv_doctors, "field 'mRecyclerDoctors'", RecyclerView.class);
        target.mEmergencyName = Utils.findRequiredViewAsType(source, R.id.tv_emergency_name, "field 'mEmergencyName'", TextView.class);
        target.mFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'mFinish'", TextView.class);
        // A single lookup serves both the mQuit field and the quit click handler; the cast checks
        // that the view is a Button.
        View view = Utils.findRequiredView(source, R.id.btn_quit, "field 'mQuit' and method 'quit'");
        target.mQuit = Utils.castView(view, R.id.btn_quit, "field 'mQuit'", Button.class);
        quitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.quit();
            }
        });
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tl_title, "field 'mTitle'", TitleLayout.class);
        view = Utils.findRequiredView(source, R.id.cb_no_disturb, "field 'isDisturbCb' and method 'onChecked'");
        target.isDisturbCb = Utils.castView(view, R.id.cb_no_disturb, "field 'isDisturbCb'", CheckBox.class);
        // The checked-change listener passes the new checked state straight to onChecked.
        disturbView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onChecked(p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_emergency_name, "method 'onEmergencyNameClicked'");
        emergencyNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEmergencyNameClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, so a second call fails here instead of
        // touching cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerDoctors = null;
        target.mEmergencyName = null;
        target.mFinish = null;
        target.mQuit = null;
        target.mTitle = null;
        target.isDisturbCb = null;

        // Removing the listeners stops clicks and check changes from reaching the activity after
        // unbind.
        quitView.setOnClickListener(null);
        quitView = null;
        ((CompoundButton) disturbView).setOnCheckedChangeListener(null);
        disturbView = null;
        emergencyNameView.setOnClickListener(null);
        emergencyNameView = null;

        this.target = null;
    }
}
