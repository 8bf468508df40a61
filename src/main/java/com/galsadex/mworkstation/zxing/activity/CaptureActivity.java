/*
 * Hosts a barcode scanning screen whose mode comes from the "scanmode" intent extra: it picks a
 * title, creates a ScanResultPresenter and shows a CaptureFragment once camera permission is
 * granted through the generated CaptureActivityPermissionsDispatcher. Decoded or typed text flows
 * from analyzeCallback to the presenter, which calls back through the IScanView methods here to
 * show dialogs, open other screens or finish. The switch listener swaps the container between the
 * camera fragment and a ManualInputFragment, and mCapturing records which one is showing so error
 * text and showDeviceList act accordingly. Failed decodes and confirmed error dialogs restart the
 * preview after a one-second delay through mHandler, and onDestroy removes any pending restart.
 */
package com.galsadex.mworkstation.zxing.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.ScanCreateSelectTempletActivity;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.activity.fragment.ManualInputFragment;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.widget.CommonListPopupWindow;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.galsadex.mworkstation.zxing.handleScanResult.IScanView;
import com.galsadex.mworkstation.zxing.handleScanResult.ScanResultPresenter;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CaptureActivity extends BaseActivity implements IScanView {

    /**
     * Starts true, turns false only after a valid scan mode is set up, and onDestroy sets it true
     * again.
     */
    private boolean mIsDestroyed = true;

    @BindView(R.id.tl_title)
    protected TitleLayout titleLayout;
    @BindView(R.id.tv_sign)
    protected TextView mSign;


    /**
     * Scan mode codes passed as the "scanmode" extra and handed to the presenter and fragments.
     * None of them is 0, which onCreate treats as an invalid launch; DEVICE_LIST is never stored
     * in mScanMode and is treated by switchToManualInput as a request to open the device list.
     */
    public static final int SCAN_WRIST = 256;
    public static final int SCAN_DEVICE = 257;
    public static final int UNBIND_DEVICE = 258;
    public static final int DEVICE_LIST = 259;
    public static final int BIND_DEVICE = 260;
    public static final int H5_SCAN_WRITST = 261;
    public static final int H5_SCAN_CASE = 262;
    public static final int SCAN_SERVER_ADDRESS = 263;
    public static final int SCAN_SIGN = 264;
    public static final int SCAN_LOGIN = 265;

    /**
     * The what code of the delayed message that restartPreview posts and cancelRestartPreview
     * removes.
     */
    private static final int MSG_CODE_RESTART_PREVIEW = 32;
    /**
     * Only the presenter's mode is changed here; mScanMode keeps its earlier value.
     */
    private OnScanModeChangeListener mScanModeChangeListener = new OnScanModeChangeListener() {
        @Override
        public void onScanModeChange(int scanMode) {
            mScanResultPresenter.changeScanMode(scanMode);
        }
    };
    private int mScanMode;
    private Emergency mEmergency;
    private ScanResultPresenter mScanResultPresenter;
    private CaptureFragment mCaptureFragment;
    /**
     * True while the camera fragment is shown, false while manual input or the device list is
     * shown; showErrorDialog and showDeviceList branch on it.
     */
    private boolean mCapturing = true;
    private ManualInputFragment mManualInputFragment;
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so the
     * delayed restart runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CODE_RESTART_PREVIEW) {
                // Restarts the preview on the fragment instance created in showCamera.
                mCaptureFragment.restartPreview();
            }
        }
    };
    private MDialog mErrorDialog;
    private MDialog mWristBandDialog;

    protected void setScreenOrientation() {
    }

    @Override
    protected int getViewLayout() {
        return R.layout.camera;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ZXingLibrary.initDisplayOpinion(MyApplication.getInstance());
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, and the activity then finishes with a toast saying the
        // navigation was wrong.
        mScanMode = getIntent().getIntExtra("scanmode", 0);
        if (mScanMode == 0) {
            finish();
            ToastHint.getInstance().showHint("错误的跳转方式");
        } else {
            String title = null;
            // SCAN_DEVICE, UNBIND_DEVICE and DEVICE_LIST have no case and leave the title null;
            // only SCAN_WRIST shows the sign-in button at start.
            switch (mScanMode) {
                case H5_SCAN_CASE:
                    title = "扫描病历";
                    break;
                case H5_SCAN_WRITST:
                    title = "扫描腕带";
                    break;
                case BIND_DEVICE:
                    title = "设备关联";
                    break;
                case SCAN_WRIST:
                    title = "扫描腕带";
                    mSign.setVisibility(View.VISIBLE);
                    break;
                case SCAN_SIGN:
                    title = "会诊签到";
                    break;
                case SCAN_SERVER_ADDRESS:
                case SCAN_LOGIN:
                    title = "扫一扫";
                    break;
            }

            titleLayout.setTitle(title);
            titleLayout.enableDarkBgTitle(true);
            mEmergency = getIntent().getParcelableExtra("emergency");
            mScanResultPresenter = new ScanResultPresenter(this);
            mScanResultPresenter.changeScanMode(mScanMode);
            // false means the fragment opens in scanning rather than in the device list; the
            // dispatcher may first request the camera permission or show the rationale dialog.
            CaptureActivityPermissionsDispatcher.showCameraWithCheck(this, mScanMode, false);
            // This is the only place mIsDestroyed becomes false, so after an early finish for a
            // bad mode showScanExitTip never shows its dialog.
            mIsDestroyed = false;
        }
    }

    /**
     * Opens another CaptureActivity in SCAN_SIGN mode with the same emergency; this instance stays
     * on the back stack.
     */
    @OnClick(R.id.tv_sign)
    public void onSignClicked() {
        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra("scanmode", SCAN_SIGN);
        intent.putExtra("emergency", mEmergency);
        startActivity(intent);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void showCamera(int scanMode, boolean directlyShowDeviceList) {
        if (mCaptureFragment == null) {
            mCaptureFragment = new CaptureFragment();
        }
        mCaptureFragment.setAnalyzeCallback(analyzeCallback);
        mCaptureFragment.setSwitchListener(mSwitchListener);
        mCaptureFragment.setScanMode(scanMode);
        mCaptureFragment.setStraightToDeviceList(directlyShowDeviceList);
        mCaptureFragment.setScanModeChangeListener(mScanModeChangeListener);
        getFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, mCaptureFragment).commit();
        mCapturing = true;
    }


    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationaleForCamera(final PermissionRequest request) {
        new MDialog.Builder(this)
                .setMessage(R.string.allow_camera_or_not)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.not_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                }).build().show();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onDenyCamera() {
        ToastHint.getInstance().showHint(R.string.not_allow_camera);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant result to the generated dispatcher so the pending @NeedsPermission call
        // runs or the denial handler fires.
        CaptureActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Set first so a presenter callback arriving during teardown no longer shows the exit tip
        // dialog.
        mIsDestroyed = true;
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
        }
        if (mWristBandDialog != null) {
            mWristBandDialog.dismiss();
        }
        if (mScanResultPresenter != null) {
            mScanResultPresenter.onDestroy();
        }
        // Removes a pending restart message so the handler does not touch the fragment after the
        // activity is gone.
        cancelRestartPreview();
        super.onDestroy();
        // Resets the fragment's static first-load flag so the next scanner screen starts as a
        // first load.
        CaptureFragment.firstTimeLoad = true;
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void startEmergencyByScan(Emergency emergency, Bundle bundle) {
        Intent intent = new Intent(this, AidChatActivity.class);
        intent.putExtra("emergency", emergency);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        MyApplication.getInstance().setCurrentEmergency(emergency);
        finish();
        startActivity(intent);
    }

    /**
     * Shared by the camera and manual input fragments: success passes the text to the presenter,
     * failure schedules a preview restart.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result, int type) {
            mScanResultPresenter.handleScanResult(result);
        }

        @Override
        public void onAnalyzeFailed() {
            restartPreview();
        }
    };

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForStorage(final PermissionRequest request) {
        new MDialog.Builder(this)
                .setMessage(R.string.allow_sdcard)
                .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.not_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .build()
                .show();
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onDenyStorage() {
        ToastHint.getInstance().showHint(R.string.not_allow_sdcard);
    }

    //发送延迟消息给Handler，重新启动预览
    @Override
    public void restartPreview() {
        // The restart happens 1000 ms later on mHandler, giving the user a moment before scanning
        // resumes.
        mHandler.sendEmptyMessageDelayed(MSG_CODE_RESTART_PREVIEW, 1000);
    }

    public void setTitleContent(String content) {
        titleLayout.setTitle(content);
    }

    /**
     * Changing this alters which error message showErrorDialog picks and which branch
     * showDeviceList takes.
     */
    public void setCapturing(boolean capturing) {
        mCapturing = capturing;
    }

    /**
     * Three paths: DEVICE_LIST brings back the camera fragment opened at its device list;
     * onOpening makes the given mode current and shows the camera; otherwise the manual input
     * fragment replaces the container content.
     */
    private OnScanOrManualInputSwitchListener mSwitchListener = new OnScanOrManualInputSwitchListener() {
        @Override
        public void switchToManualInput(int scanMode, boolean onOpening) {
            if (DEVICE_LIST == scanMode) {
                // Passes mScanMode rather than DEVICE_LIST, so the current mode is kept while the
                // fragment jumps straight to its device list.
                CaptureActivityPermissionsDispatcher.showCameraWithCheck(CaptureActivity.this, mScanMode, true);
                // Set after the call because showCamera sets mCapturing to true when permission is
                // already granted; the device list counts as not capturing.
                mCapturing = false;
            } else {
                mScanMode = scanMode;
                if (onOpening) {
                    CaptureActivityPermissionsDispatcher.showCameraWithCheck(CaptureActivity.this, mScanMode, false);
                    if (SCAN_WRIST == mScanMode || SCAN_DEVICE == mScanMode ||
                            UNBIND_DEVICE == mScanMode) {
                        mSign.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mManualInputFragment == null) {
                        mManualInputFragment = new ManualInputFragment();
                    }
                    mManualInputFragment.setScanMode(mScanMode);
                    mManualInputFragment.setAnalyzeCallback(analyzeCallback);
                    mManualInputFragment.setSwitchListener(mSwitchListener);
                    getFragmentManager().beginTransaction().replace(R.id.fl_zxing_container, mManualInputFragment).commit();
                    mCapturing = false;
                    mSign.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onTitleChanged(boolean darkBg) {
            // The flag is inverted: a fragment reporting a dark background gets the opposite title
            // style.
            titleLayout.enableDarkBgTitle(!darkBg);
        }
    };

    public void cancelRestartPreview() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_CODE_RESTART_PREVIEW);
        }
    }

    @Override
    public void showErrorDialog() {
        // At most one error dialog exists at a time; the field is cleared only by its confirm
        // button, so errors arriving before then are ignored.
        if (mErrorDialog != null) return;
        String message = null;
        // Example: BIND_DEVICE while capturing shows the scan_result_error_tip string, any other
        // mode while capturing says the user has no access permission, and manual input says the
        // entered information is wrong.
        if (mCapturing) {
            if (BIND_DEVICE == mScanMode) {
                message = getString(R.string.scan_result_error_tip);
            } else {
                message = "您没有访问权限";
            }
        } else {
            message = "您输入的信息有误";
        }
        mErrorDialog = new MDialog.Builder(this).setTitle("提示").setMessage(message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming resumes scanning after a second and allows the next error dialog to
                // be built.
                restartPreview();
                mErrorDialog = null;
            }
        }).build();
        mErrorDialog.show();
    }

    @Override
    public void goToSelectTemplateActivity(String resultId, String type) {
        ScanCreateSelectTempletActivity.startSelectTempleteActivity(this, resultId, type);
    }

    @Override
    public void showScanExitTip(int stringId, DialogInterface.OnClickListener listener) {
        // The dialog is built even after destruction but shown only while mIsDestroyed is false;
        // keeping it in the field lets onDestroy dismiss it.
        mWristBandDialog = new MDialog.Builder(this).setTitle("提示").setMessage(stringId).setPositiveButton("确定", listener).build();
        if (!mIsDestroyed) {
            mWristBandDialog.show();
        }
    }

    @Override
    public void goToAidChatActivity(Emergency emergency) {
        CaptureActivityPermissionsDispatcher.startEmergencyByScanWithCheck(CaptureActivity.this, emergency, null);
    }

    @Override
    public void goToAidChatActivity(Emergency emergency, Bundle bundle) {
        CaptureActivityPermissionsDispatcher.startEmergencyByScanWithCheck(CaptureActivity.this, emergency, bundle);
    }

    @Override
    public void finishSelf() {
        CaptureActivity.this.finish();
    }

    @Override
    public View getCurrFocus() {
        return getCurrentFocus();
    }

    @Override
    public void showDeviceList() {
        // While capturing, clicking the fragment's device-list radio button lets the fragment
        // switch itself; otherwise the DEVICE_LIST path of mSwitchListener restores the camera
        // fragment opened at the list.
        if (mCapturing) {
            mCaptureFragment.mRadioGroup.findViewById(R.id.rb_device_list).performClick();
        } else {
            mSwitchListener.switchToManualInput(DEVICE_LIST,false);
        }
    }

    @Override
    public Emergency getEmergency() {
        return mEmergency;
    }

    @Override
    public void setResultOkAndIntentThenFinishSelf(Intent intent) {
        CaptureActivity.this.setResult(RESULT_OK, intent);
        CaptureActivity.this.finish();
    }
    
    /**
     * Set when a popup item is chosen so the dismiss listener can tell a pick from a plain
     * dismissal.
     */
    private boolean mItemPicked;
    private CommonListPopupWindow mCommonListPopupWindow;
    @BindView(R.id.fl_parent)
    FrameLayout parentFl;

    @Override
    public void showPopupWindos(final String resultId) {
        // Two choices: create opens template selection with TYPE_TIME_RECORD for the scanned id,
        // view asks the presenter for the user info tied to that time record.
        mCommonListPopupWindow = new CommonListPopupWindow(context, parentFl, new String[]{"创建", "查看"}, new CommonListPopupWindow.OnPopuWidowItemClickListener() {
            @Override
            public void OnItemClick(int position, String str) {
                if (str.equals("创建")) {
                    goToSelectTemplateActivity(resultId,ScanCreateSelectTempletActivity.TYPE_TIME_RECORD);
                } else if (str.equals("查看")) {
                    mScanResultPresenter.getUserInfoByTimeRecord(resultId);
                }
                mItemPicked = true;
            }
        });
        mCommonListPopupWindow.isShowCancelBtn(false);
        mCommonListPopupWindow.setOutsideTouchable(false);
        mCommonListPopupWindow.clickViewNotDismiss();
        // Dismissing without picking an item finishes the activity; the flag is reset so a later
        // popup starts unpicked.
        mCommonListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!mItemPicked) {
                    finish();
                }
                mItemPicked = false;
            }
        });
        mCommonListPopupWindow.show();

    }

    /**
     * Lets the capture fragment report a mode change; mScanModeChangeListener passes it to the
     * presenter.
     */
    interface OnScanModeChangeListener {
        void onScanModeChange(int scanMode);
    }

    /**
     * Implemented by mSwitchListener and given to both fragments so either can switch the
     * container or the title style.
     */
    public interface OnScanOrManualInputSwitchListener {
        void switchToManualInput(int scanMode,boolean onOpening);
        void onTitleChanged(boolean darkBg);
    }
}
