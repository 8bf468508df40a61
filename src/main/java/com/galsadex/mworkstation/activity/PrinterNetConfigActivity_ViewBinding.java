/*
 * ButterKnife view binding for PrinterNetConfigActivity. The constructor looks up each required
 * view in source and assigns it to the target's fields. It also attaches debounced click listeners
 * that forward to onUseHelp and onSubmitIpAndPort, and keeps those two clicked views so unbind can
 * detach their listeners. unbind clears every field and listener and then drops the target, so
 * calling it a second time throws.
 */
package com.galsadex.mworkstation.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.widget.TitleLayout;

public class PrinterNetConfigActivity_ViewBinding<T extends PrinterNetConfigActivity> implements Unbinder {
    protected T target;

    /**
     * Help text view, kept only so unbind can remove its click listener.
     */
    private View view2131296937;
    /**
     * Submit button, kept only so unbind can remove its click listener.
     */
    private View view2131296330;

    @UiThread
    public PrinterNetConfigActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the field, if the layout lacks the id or the view
        // has a different type.
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_config, "field 'mTitleLayout'", TitleLayout.class);
        target.printerCv = Utils.findRequiredViewAsType(source, R.id.car_view_printer, "field 'printerCv'", CardView.class);
        target.ipEt = Utils.findRequiredViewAsType(source, R.id.et_printer_ip, "field 'ipEt'", EditText.class);
        target.portEt = Utils.findRequiredViewAsType(source, R.id.et_printer_port, "field 'portEt'", EditText.class);

        view = Utils.findRequiredView(source, R.id.tv_printer_use_help, "method 'onUseHelp'");
        view2131296937 = view;
        // The debouncing listener filters out rapid repeated clicks, so one tap opens the help
        // page once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUseHelp();
            }
        });

        view = Utils.findRequiredView(source, R.id.bt_printer_net_config_submit, "method 'onSubmitIpAndPort'");
        view2131296330 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitIpAndPort();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding works only once; target is null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleLayout = null;
        target.printerCv = null;
        target.ipEt = null;
        target.portEt = null;

        view2131296937.setOnClickListener(null);
        view2131296937 = null;
        view2131296330.setOnClickListener(null);
        view2131296330 = null;

        // Clearing target is what makes a second unbind throw.
        this.target = null;
    }
}
