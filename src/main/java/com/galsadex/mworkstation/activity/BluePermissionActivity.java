/*
 * Full-screen gate that makes sure location permission is granted and Bluetooth is on, then
 * reports the outcome to the caller. onCreate sizes the window, runs the subclass hooks, and asks
 * the generated dispatcher to call openBluetooth, which runs only once both location permissions
 * are held. When Bluetooth is on, either at once or after the enable request returns RESULT_OK,
 * doParentBluetoothOpened finishes with success if IsParentClass is true, or else calls
 * onBluetoothOpened. Denials, cancels, a failed enable request and the left-arrow button go
 * through doOnFinish(false), which still sets RESULT_OK and carries the outcome in the
 * "bluetooth_open" extra.
 */
package com.galsadex.mworkstation.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.bluetooth.MyBluetoothManager;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.MDialog;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class BluePermissionActivity extends BaseActivity {

    private static final String TAG = "BluePermissionActivity";

    /**
     * Read from the "IsParentClass" extra. True finishes with success as soon as Bluetooth is on;
     * false keeps the activity open and calls onBluetoothOpened instead.
     */
    protected boolean isParentClass;

    /**
     * Values of the "bluetooth_open" result extra.
     */
    public static final int BLUETOOTH_OPEN_SUCCESS = 1;
    public static final int BLUETOOTH_OPEN_FAILURE = 2;

    /**
     * The caller gets requestCode back in its onActivityResult and reads the outcome from
     * "bluetooth_open".
     */
    public static void startBluePermissionActivity(Activity activity,
                                                   boolean isParentClass, int requestCode) {
        Intent intent = new Intent(activity, BluePermissionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsParentClass", isParentClass);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate...");
        initWindow();
        initView();
        // Runs before initData so subclasses can read isParentClass there.
        initParentData();
        initData();

        // Runs last so views and isParentClass are set before openBluetooth can lead to a finish
        // or to onBluetoothOpened.
        BluePermissionActivityPermissionsDispatcher.openBluetoothWithCheck(this);
    }

    protected void initView() {
        findViewById(R.id.iv_left)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doOnFinish(false);
                    }
                });
    }

    protected void initData() {
    }

    protected void initParentData() {
        isParentClass = getIntent().getBooleanExtra("IsParentClass", false);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_blue_permission;
    }

    private void initWindow() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Both dimensions match the parent, so the bottom gravity only matters if a theme limits
        // the window size.
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION})
    public void openBluetooth() {
        // Request code 666 is the one onActivityResult checks for the enable result.
        int enabledStatus = MyBluetoothManager.getInstance().enableBluetooth(
                BluePermissionActivity.this, 666);
        // 1: bluetooth is already on
        if (enabledStatus == 1) {
            doParentBluetoothOpened();
        }
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void showRationaleForLOCATION(final PermissionRequest request) {
        new MDialog.Builder(BluePermissionActivity.this)
                .setMessage("使用该功能需要获取位置信息")
                .setPositiveButton("允许使用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // proceed asks the system for the permissions again; cancel leads to
                        // onDenyLOCATION and a failure result.
                        request.proceed();
                    }
                })
                .setNegativeButton("不允许使用", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                }).build().show();
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void onDenyLOCATION() {
        ToastHint.getInstance().showHint("拒绝了获取位置信息权限，该功能将无法使用");
        doOnFinish(false);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showNeverAskForLOCATION() {
        Toast.makeText(BluePermissionActivity.this, "请允许该应用使用位置权限，在权限管理中设置", Toast.LENGTH_SHORT)
                .show();
        doOnFinish(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the dispatcher can turn the grant result into openBluetooth or one of the
        // denial handlers.
        BluePermissionActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled enable request, finishes with failure.
        if (666 == requestCode && RESULT_OK == resultCode) {
            doParentBluetoothOpened();
        } else {
            doOnFinish(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the user can only leave through the left arrow, which
        // reports failure.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hook called when Bluetooth is on and isParentClass is false; the default is empty, so such
     * an instance stays open.
     */
    protected void onBluetoothOpened() {
    }

    private void doParentBluetoothOpened() {
        if (isParentClass) {
            doOnFinish(true);
        } else {
            onBluetoothOpened();
        }
    }

    protected void doOnFinish(boolean isOpen) {
        Intent intentBack = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("bluetooth_open",
                isOpen ? BLUETOOTH_OPEN_SUCCESS : BLUETOOTH_OPEN_FAILURE);
        intentBack.putExtras(bundle);
        // RESULT_OK even on failure; callers must check "bluetooth_open" rather than the result
        // code.
        setResult(RESULT_OK, intentBack);
        finish();
    }
}
