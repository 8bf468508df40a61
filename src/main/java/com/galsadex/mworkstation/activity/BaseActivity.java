/*
 * Common base for the app's screens. onCreate sets the orientation, sets the layout from
 * getViewLayout, or from getContentView when that returns 0, binds views with ButterKnife,
 * registers with AppManager and creates the subscription holder. onDestroy unbinds, unsubscribes
 * and drops the dialog, so subclasses must call super.onCreate before touching bound views. One
 * loading dialog is built lazily and shared by both showDialog variants and hideDialog.
 * startActivity and finish choose slide animations based on whether the screen belongs to the menu
 * group.
 */
package com.galsadex.mworkstation.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.statusbar.StatusBarFontHelper;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.DisplayUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.CustomDialog;
import com.vise.utils.assist.Network;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity {
    protected Unbinder unbinder;
    protected String TAG;
    /**
     * Built on the first showDialog call and reused; builder is kept so later calls can change the
     * message text.
     */
    protected Dialog dialog;
    protected Context context;
    protected CompositeSubscription compositeSubscription;
    /**
     * Bundle key read by startActivityFromMenu; true selects the bottom-to-top animation.
     */
    protected static final String IS_MENU_START_ACTIVITY = "isMenuStartActivity";
    private CustomDialog.Builder builder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every screen except these two gets its orientation from setScreenOrientation.
        if (AlertMessaeActivity.class != getClass() && C30ConnectActivity.class != getClass()) {
            setScreenOrientation();
        }
        // A subclass that returns 0 here must override getContentView, whose default is null.
        if (getViewLayout() == 0)
            setContentView(getContentView());
        else
            setContentView(getViewLayout());
        // Binding must follow setContentView, since ButterKnife looks up views in the layout just
        // set.
        unbinder = ButterKnife.bind(this);
        context = this;
        // Registered here and removed in finish; the AppManager count decides whether finish plays
        // an exit animation.
        AppManager.getInstance().addActivity(this);

        compositeSubscription = new CompositeSubscription();
        StatusBarFontHelper.setStatusBarMode(this, true);
    }

    protected abstract int getViewLayout();

    protected View getContentView() {
        return null;
    }

    protected void setScreenOrientation() {
        boolean status = SharedPreferencesHelper.getInstance().getStatusAutoRotation();
        // Sensor rotation only on tablets with auto-rotation switched on in preferences; every
        // other case, such as a tablet with the setting off, is locked to portrait.
        if (CommonUtil.isPad(this) && status) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        compositeSubscription.unsubscribe();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Cleared so that showDialog and hideDialog, which check context, do nothing after
        // destruction.
        context = null;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void startActivityFromMenu(Intent intent, Bundle extras) {
        super.startActivity(intent);
        // extras must be non-null; a missing key reads as false and gives the right-to-left slide.
        boolean isMenu = extras.getBoolean(IS_MENU_START_ACTIVITY, false);
        if (isMenu) {
            overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
        } else {
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The count still includes this activity because removal comes after the check: with 2
        // registered the exit animation plays, while the last remaining screen closes with the
        // default transition.
        if (AppManager.getInstance().getActivitySize() > 1) {
            if (judgeMenuStartActivity()) {
                overridePendingTransition(R.anim.out_to_bottom, R.anim.in_from_top);
            } else {
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
            }
        }
        AppManager.getInstance().removeActivity(this);
    }

    public void showDialog(String message) {
        if (context != null) {
            if (dialog == null) {
                builder = new CustomDialog.Builder(context);
                int width = DisplayUtil.getScreenWidth(this);
                int height = DisplayUtil.getScreenHeight(this);
                // Touching outside does not cancel. Size is screen width minus 260 px by a quarter
                // of screen height, e.g. 1080x1920 gives 820x480.
                dialog = builder
                        .cancelTouchOut(false)
                        .widthPx(DisplayUtil.getScreenWidth(this) - 260)
                        .heightPx(DisplayUtil.getScreenHeight(this) / 4)
                        .view(R.layout.loading_dialog)
                        .style(R.style.loading_dialog)
                        .setRotateAnim(R.id.iv_loading)
                        .build();
            }
            // An empty or null message keeps whatever text the dialog showed last.
            if (!TextUtils.isEmpty(message)) {
                builder.setText(R.id.tv_loading_message, message);
            }
            dialog.show();
        }
    }

    public void showDialog(String message, boolean isShow) {
        if (context != null) {
            if (dialog == null) {
                builder = new CustomDialog.Builder(context);
                int width = DisplayUtil.getScreenWidth(this);
                int height = DisplayUtil.getScreenHeight(this);
                dialog = builder
                        .cancelTouchOut(isShow)
                        .widthPx(DisplayUtil.getScreenWidth(this) - 260)
                        .heightPx(DisplayUtil.getScreenHeight(this) / 4)
                        .view(R.layout.loading_dialog)
                        .style(R.style.loading_dialog)
                        .setRotateAnim(R.id.iv_loading)
                        .build();
            }
            if (!TextUtils.isEmpty(message)) {
                builder.setText(R.id.tv_loading_message, message);
            }
            // The dialog is built only once, so its first call fixed the initial outside-touch
            // setting; isShow is passed to the builder again on every call.
            builder.cancelTouchOut(isShow);
            dialog.show();
        }
    }

    public void hideDialog() {
        // Only dismisses; the dialog object is kept so the next showDialog reuses it.
        if (context != null && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void download(String paths) {
    }


    private boolean judgeMenuStartActivity() {
        if (context == null)
            return false;

        // Matches by simple class name, so renaming one of these activities switches its exit
        // animation to the sideways slide.
        String className = context.getClass().getSimpleName();
        switch (className.trim()) {
            case "HistoryActivity":
            case "NotificationActivity":
            case "GuideActivity":
            case "UseHelpActivity":
            case "UseProtocolActivity":
            case "FeedBackActivity":
            case "PersonalInfoActivity":
            case "ModifyPasswordActivity":
            case "NetworkHospitalActivity":
                return true;
            default:
                return false;
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        // Without a focused view there is no window token, so nothing is hidden.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow
                    (getCurrentFocus().getWindowToken(),
                            0);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int type = newConfig.orientation;
        if (type == Configuration.ORIENTATION_LANDSCAPE) {//横屏


        } else if (type == Configuration.ORIENTATION_PORTRAIT) {//竖屏

        }
    }


    public boolean isNetConnected() {
        // Returns the state and also shows a toast when offline, so callers can simply stop on
        // false.
        boolean connect = Network.isConnected(context);
        if (!connect) {
            ToastHint.getInstance().showHint("网络未连接");
        }
        return connect;
    }
}
