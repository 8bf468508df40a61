/*
 * Connects SettingsAdvancedActivity to its layout. The constructor looks up each required view in
 * source and stores five of them in the activity's fields. It also gives six rows a debouncing
 * click listener that calls onFunctionClicked. The clicked views are kept here so unbind can
 * remove their listeners and clear every reference. Binding must be done before the activity reads
 * these fields, and unbind may run only once.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TextSwitch;

public class SettingsAdvancedActivity_ViewBinding<T extends SettingsAdvancedActivity>
        implements Unbinder {
    /**
     * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
     */
    protected T target;
    /**
     * Views carrying click listeners, held so unbind can detach them without searching the layout
     * again.
     */
    private View autoScanBondConnectView;
    private View c30ServerConfigView;
    private View updateXmlView ;
    private View emergencyTimeView ;
    private View setCallWhenCreateView;
    private View oneKeyNoticeLoopView;


    @UiThread
    public SettingsAdvancedActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // Required lookups throw if the id is missing from source or the view has the wrong type.
        // A layout change that drops or retypes these views therefore fails here, at bind time.
        target.mCaseUpdateNotice = Utils.findRequiredViewAsType(source, R.id.ts_case_update_notice, "field 'mCaseUpdateNotice'", TextSwitch.class);
        target.mOfflineCreateTextSwitch = Utils.findRequiredViewAsType(source, R.id.ts_offline_create, "field 'mOfflineCreateTextSwitch'", TextSwitch.class);

        // The description names both the field and the handler, so a missing-view error shows
        // everything that depended on that view.
        View view = Utils.findRequiredView(source, R.id.tv_auto_scan_bond_connect_blt, "field 'autoScanBondConnectTv' and method 'onFunctionClicked'");
        target.autoScanBondConnectTv =  Utils.castView(view, R.id.tv_auto_scan_bond_connect_blt, "field 'autoScanBondConnectTv'", TextView.class);
        autoScanBondConnectView = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // handled, so a fast double tap runs onFunctionClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFunctionClicked(p0);
            }
        });

        View view2 = Utils.findRequiredView(source, R.id.tv_c30_server_config, "field 'c30ServerConfigTv' and method 'onFunctionClicked'");
        target.c30ServerConfigTv =  Utils.castView(view2, R.id.tv_c30_server_config, "field 'c30ServerConfigTv'", TextView.class);
        c30ServerConfigView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFunctionClicked(p0);
            }
        });

        View view3 = Utils.findRequiredView(source, R.id.ts_updatexml, "field 'ts_updatexml' and method 'onFunctionClicked'");
        target.ts_updatexml =  Utils.castView(view3, R.id.ts_updatexml, "field 'ts_updatexml'", TextView.class);
        updateXmlView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFunctionClicked(p0);
            }
        });

        // These three rows have only a click handler and no field on the activity.
        View view4 = Utils.findRequiredView(source, R.id.tv_emergency_time, "method 'onFunctionClicked'");
        emergencyTimeView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFunctionClicked(p0);
            }
        });

        View view5 = Utils.findRequiredView(source, R.id.tv_set_call_when_create, "method 'onFunctionClicked'");
        setCallWhenCreateView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFunctionClicked(p0);
            }
        });

        View view6 = Utils.findRequiredView(source, R.id.tv_one_key_notice_loop, "method 'onFunctionClicked'");
        oneKeyNoticeLoopView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFunctionClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws, so callers must unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mCaseUpdateNotice = null;
        target.mOfflineCreateTextSwitch = null;
        target.autoScanBondConnectTv = null;
        target.c30ServerConfigTv = null;
        target.ts_updatexml = null;

        // Listeners are removed before the view references are dropped. The anonymous listeners
        // capture target, so leaving them attached would keep the activity reachable from its
        // views.
        autoScanBondConnectView.setOnClickListener(null);
        autoScanBondConnectView = null;
        c30ServerConfigView.setOnClickListener(null);
        c30ServerConfigView = null;
        updateXmlView.setOnClickListener(null);
        updateXmlView = null;
        emergencyTimeView.setOnClickListener(null);
        emergencyTimeView = null;
        setCallWhenCreateView.setOnClickListener(null);
        setCallWhenCreateView = null;
        oneKeyNoticeLoopView.setOnClickListener(null);
        oneKeyNoticeLoopView = null;

        // Cleared last, after all fields and listeners, so the null check above trips only once
        // everything has been released.
        this.target = null;
    }
}
