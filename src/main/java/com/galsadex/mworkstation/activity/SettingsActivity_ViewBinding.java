/*
 * Connects SettingsActivity to its layout. The constructor finds each required view by id, casts
 * it to the field's type and assigns it to the activity. It then attaches click listeners that
 * call onSwitchNetwork, onEmergencyListSort and startAdvanced, and these listeners drop a tap that
 * arrives too soon after another. unbind sets every bound field back to null and detaches the
 * three listeners. After that the binding is spent, and a second call throws
 * IllegalStateException.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TextSwitch;
import com.galsadex.mworkstation.widget.TitleLayout;

public class SettingsActivity_ViewBinding<T extends SettingsActivity> implements Unbinder {
    protected T target;

    /**
     * Each of these three fields holds a view that was given a click listener, so unbind can
     * remove the listener from that same view.
     */
    private View view2131296597;

    private View view2131296577;

    private View view2131296855;

    @UiThread
    public SettingsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TitleLayout.class);
        target.mSound = Utils.findRequiredViewAsType(source, R.id.ts_sound, "field 'mSound'", TextSwitch.class);
        target.mVibrate = Utils.findRequiredViewAsType(source, R.id.ts_vibrate, "field 'mVibrate'", TextSwitch.class);
        target.mAutoRotation = Utils.findRequiredViewAsType(source, R.id.ts_auto_rotation, "field 'mAutoRotation'", TextSwitch.class);
        // The network row is looked up once as a plain View and then cast for the field, so the
        // field and the click listener share one instance.
        view = Utils.findRequiredView(source, R.id.ll_switch_network, "field 'switchNetworkLayout' and method 'onSwitchNetwork'");
        target.switchNetworkLayout = Utils.castView(view, R.id.ll_switch_network, "field 'switchNetworkLayout'", LinearLayout.class);
        view2131296597 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSwitchNetwork();
            }
        });
        target.switchNetworkTagTv = Utils.findRequiredViewAsType(source, R.id.tv_switch_network_tag, "field 'switchNetworkTagTv'", TextView.class);
        target.emergencyListSortModeTagTv = Utils.findRequiredViewAsType(source, R.id.tv_emergency_list_sort_mode_tag, "field 'emergencyListSortModeTagTv'", TextView.class);
        target.parentLayout = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'parentLayout'", LinearLayout.class);
        // This row is only a click target; the activity keeps no field for it.
        view = Utils.findRequiredView(source, R.id.ll_emergency_list_sort, "method 'onEmergencyListSort'");
        view2131296577 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEmergencyListSort();
            }
        });
        // Taps here open the activity's password dialog for advanced settings.
        view = Utils.findRequiredView(source, R.id.tv_advanced_settings, "method 'startAdvanced'");
        view2131296855 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startAdvanced();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, when target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitle = null;
        target.mSound = null;
        target.mVibrate = null;
        target.mAutoRotation = null;
        target.switchNetworkLayout = null;
        target.switchNetworkTagTv = null;
        target.emergencyListSortModeTagTv = null;
        target.parentLayout = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // back into the activity.
        view2131296597.setOnClickListener(null);
        view2131296597 = null;
        view2131296577.setOnClickListener(null);
        view2131296577 = null;
        view2131296855.setOnClickListener(null);
        view2131296855 = null;

        this.target = null;
    }
}
