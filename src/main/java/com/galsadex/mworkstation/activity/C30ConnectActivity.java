/*
 * Runs the Bluetooth connection to a C30 for the MAC address and connection mode passed in the
 * launching intent. initData reads both extras and registers this activity with
 * BltConnectStateManager. Once onBluetoothOpened runs, it hands the matching mode to
 * BltConnectModeManager. Progress then arrives through autoConnectBltStateListener, which updates
 * a dialog and closes the screen after a terminal state. onDestroy undoes the registration and
 * clears the mode manager's data.
 */
package com.galsadex.mworkstation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltConnectModeManager;
import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltConnectStateManager;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.utils.UIThread;

/***
 * 这个界面主要是用来处理C30所要连接的蓝牙的
 *
 * 注册蓝牙连接状态监听,蓝牙打开后按连接模式处理
 *
 * 蓝牙连接有三种模式:
 * 1.搜索配对连接
 * 2.配对后连接
 * 3.立即连接
 *
 * 在结束的时候(OnDestroy方法中需要注销监听)
 */

public class C30ConnectActivity extends BluePermissionActivity implements BltConnectStateManager.NotiyAutoConnectBltStateListener {

    /**
     * The three constants are the only values onBluetoothOpened recognises for the
     * "C30ConnectType" extra; callers pass one of them as bltPairStyle.
     */
    public static final String AutoImmediateConnectC30Blt = "AutoImmediateConnectC30Blt";
    public static final String AutoScanBondAndConnectC30Blt = "AutoScanBondAndConnectC30Blt";
    public static final String AutoBondAndConnectC30Blt = "AutoBondAndConnectC30Blt";

    private static final String TAG = "C30PairConnectActivity";

    /**
     * Set from the intent in initData and read by onBluetoothOpened, so it must hold a value
     * before Bluetooth is reported open.
     */
    private String c30ConnectType;
    private String bltMacStr;

    /**
     * The bundle keys "BltMacStr" and "C30ConnectType" must match the keys initData reads, or both
     * fields come back null.
     */
    public static void startC30ConnectActivity(Context context, String bltMac, String bltPairStyle) {
        Intent intent = new Intent(context, C30ConnectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("BltMacStr", bltMac);
        bundle.putString("C30ConnectType", bltPairStyle);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // Uses the same keys that startC30ConnectActivity writes; the registration that follows is
        // paired with the unregister call in onDestroy.
        bltMacStr = getIntent().getStringExtra("BltMacStr");
        c30ConnectType = getIntent().getStringExtra("C30ConnectType");

        //1.注册蓝牙连接状态监听
        BltConnectStateManager.getInstance().registerNotiyAutoConnectBltStateListener(this);
    }


    @Override
    protected void onDestroy() {
        // Unregistering stops state callbacks from reaching an activity that has already been
        // destroyed.
        super.onDestroy();
        //1.注销监听
        BltConnectStateManager.getInstance().unregisterNotiyAutoConnectBltStateListener(this);

        //2.清空连接管理器数据
        BltConnectModeManager.getInstance().onDestory(this);
        Log.e(TAG, "onDestroy...");
    }

    /**
     * Only the scan and bond modes start any work here; immediate mode, and any unrecognised
     * value, leave the screen open with no action.
     */
    @Override
    protected void onBluetoothOpened() {
        /**
         * 蓝牙打开后就处理蓝牙的连接
         */
        if (c30ConnectType.equals(AutoScanBondAndConnectC30Blt)) {
            //1.搜索配对连接
            autoScanBondAndConnectC30Blt();
        } else if (c30ConnectType.equals(AutoBondAndConnectC30Blt)) {
            //2.配对后连接
            autoPairAndConnectBlt();
        } else if (c30ConnectType.equals(AutoImmediateConnectC30Blt)) {
            //3.立即连接,此处不做处理
        }
    }

    /**
     * 1.搜索配对连接
     */
    public void autoScanBondAndConnectC30Blt(){
        // A false return means the scan flow could not start, so the user gets a toast and the
        // screen closes; on true, progress comes only through autoConnectBltStateListener.
        if (!BltConnectModeManager.getInstance().autoScanPairAndConnectBlt(C30ConnectActivity.this)) {
            ToastHint.getInstance().showHint("自动连接蓝牙设备失败");
            finish();
        }
    }

    /**
     * 2.配对后连接
     */
    public void autoPairAndConnectBlt(){
        // With an empty MAC nothing happens and no dialog is shown; on a false return the screen
        // closes without a toast, unlike the scan mode.
        if (!TextUtils.isEmpty(bltMacStr)) {
            if(BltConnectModeManager.getInstance().autoPairAndConnectBlt(C30ConnectActivity.this, bltMacStr)){
                showDialog("正在连接蓝牙设备");
            }else {
                finish();
            }
        }
    }


    /**
     * 蓝牙连接状态监听
     * @param state
     */
    @Override
    public void autoConnectBltStateListener(BltConnectStateManager.AutoConnectBltState state) {
        // ScanFailure, BondCancel, ConnectSuccess and ConnectFailure are terminal: each shows a
        // message, then hides the dialog and finishes 1500 ms later so the text stays readable;
        // the other states only change the dialog text.
        switch (state) {
            case ScanStarted:
                //开始搜索
                showDialog("正在连接蓝牙设备");
                break;
            case ScanFailure:
                //搜索失败
                showDialog("未发现蓝牙设备,连接失败");
                UIThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        finish();
                    }
                },1500);
                break;
            case BoundBonding:
                //配对中
                showDialog("蓝牙设备配对中,请稍等");
                // Below API 19 (KITKAT) the pairing dialog is hidden after 1500 ms while the
                // activity stays open; on newer versions it stays until the next state replaces
                // it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    //低于安卓4.4时延时关闭对话框
                    UIThread.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            hideDialog();
                        }
                    }, 1500);

                }
                break;
            case BondBonded:
                //配对完成
                showDialog("蓝牙设备配对成功,请稍等");
                break;
            case BondCancel:
                //配对取消
                showDialog("与蓝牙设备配对失败,请重试");
                UIThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        finish();
                    }
                },1500);
                break;
            case ConnectStart:
                //连接开始
                showDialog("正在连接蓝牙设备");
                break;
            case ConnectSuccess:
                //连接成功
                showDialog("蓝牙设备连接成功");
                UIThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        finish();
                    }
                },1500);
                break;
            case ConnectFailure:
                //连接失败
                showDialog("蓝牙设备连接失败，请重试");
                UIThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        finish();
                    }
                },1500);
                break;
        }
    }
}
