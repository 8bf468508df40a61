/*
 * Hosts a camera preview for barcode scanning inside a CaptureActivity and adapts its controls to
 * the current scan mode. onCreate initialises CameraManager. onCreateView inflates the layout and
 * wires the flash toggle, the manual-input switch and the bottom radio group according to
 * mScanMode, so setScanMode must be called before the view is built. onResume opens the camera
 * either at once or from surfaceCreated, then builds a CaptureActivityHandler. Decoded results
 * return through handleDecode, which beeps or vibrates and forwards them with the mode to
 * analyzeCallback. While the device-list child fragment covers the preview, results are ignored
 * and the host is told capturing is off.
 */
package com.galsadex.mworkstation.zxing.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.fragment.DeviceListFragment;
import com.galsadex.mworkstation.utils.FlashLightManager;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.zxing.camera.CameraManager;
import com.galsadex.mworkstation.zxing.decoding.CaptureActivityHandler;
import com.galsadex.mworkstation.zxing.decoding.InactivityTimer;
import com.galsadex.mworkstation.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * Initial the camera
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Bottom mode selector; it is only wired up in the default branch of onCreateView and is
     * hidden in every other mode.
     */
    protected RadioGroup mRadioGroup;
    private LinearLayout mBottomFunctionLl;
    /**
     * Receives decode outcomes; when it is null a scan still beeps and vibrates, but the result
     * goes nowhere.
     */
    private CodeUtils.AnalyzeCallback analyzeCallback;
    /**
     * Created in initCamera only while null and cleared in onPause, so each resume after a pause
     * builds a fresh handler; it stays null if opening the camera failed.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Both decode hints are reset to null on every resume before being handed to a new handler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on every resume from the ringer mode.
     */
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;
    /* 二维码模式or网代二维码 */
    private int mScanMode = -1;
    private TextView mode_txt;
    private FlashLightManager mFlashLightManager;
    /**
     * Taken from CameraManager after openDriver succeeds and passed to FlashLightManager for
     * toggling the light.
     */
    private Camera camera;
    private CheckBox mControlFlashlightCb;
    private TextView mSwitchTv;
    private CaptureActivity.OnScanOrManualInputSwitchListener mSwitchListener;
    /**
     * Starts true and is replaced by the real feature check at the end of onCreateView; the flash
     * listener reads it only when the box is toggled.
     */
    private boolean mSupportFlash = true;
    /**
     * Static, so it is shared by all instances: only the first entering BIND_DEVICE transition in
     * the process skips its animation.
     */
    public static boolean firstTimeLoad = true;
    /**
     * Bound to the looper of the thread that constructs the fragment; used only to re-enable the
     * flash checkbox after a delay.
     */
    private Handler mHandler = new Handler();
    private ObjectAnimator mEnterAnimator;
    private ObjectAnimator mExitAnimator;
    private DeviceListFragment mDeviceListFragment;
    /**
     * When true, handleDecode discards results and the host's capturing flag is off.
     */
    private boolean mShowDeviceList = false;
    /**
     * One-shot request, read at the radio group's first layout, to open the device list instead of
     * a scan mode.
     */
    private boolean mStraightToDeviceList = false;
    private CaptureActivity.OnScanModeChangeListener mScanModeChangeListener;

    /**
     * Both the manual-input switch and the BIND_DEVICE transition animators call this listener;
     * the animators call it without checking for null, so it must be set before those transitions
     * run.
     */
    public void setSwitchListener(CaptureActivity.OnScanOrManualInputSwitchListener mSwitchFunctionClickLister) {
        this.mSwitchListener = mSwitchFunctionClickLister;
    }

    public void setScanModeChangeListener(CaptureActivity.OnScanModeChangeListener mScanModeChangeListener) {
        this.mScanModeChangeListener = mScanModeChangeListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before CameraManager.get() is used in onResume and onPause.
        CameraManager.init(getActivity().getApplication());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The layout from the arguments is used unless it equals -1; with no arguments, or -1,
            // the default capture layout is inflated.
            int layout_id = bundle.getInt("layout_id");
            if (layout_id != -1) {
                view = inflater.inflate(layout_id, null);
            }
        }
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_capture, null);
        }
        // Whichever layout is inflated must contain every id looked up below.
        viewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinder_view);
        surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        mode_txt = (TextView) view.findViewById(R.id.mode_txt);
        //根据扫描框的高度来确定扫码提示文字控件的位置
        mode_txt.setPadding(0, CameraManager.FRAME_MARGINTOP + CameraManager.FRAME_HEIGHT + (int) mode_txt.getTextSize() + getResources().getDimensionPixelSize(R.dimen.dp_15), 0, 0);

        mRadioGroup = view.findViewById(R.id.rg_bottom);
        mBottomFunctionLl = view.findViewById(R.id.capture_bottom_function_ll);

        mSwitchTv = view.findViewById(R.id.switch_to_manual_input_tv);
        mControlFlashlightCb = view.findViewById(R.id.control_flashlight_cb);

        // Each mode decides which bottom controls are visible and wired; a control that is not
        // wired does nothing when tapped.
        switch (mScanMode) {
            // Flash and manual-input switch are active, the radio group is hidden, and the bottom
            // bar is pinned to the parent's bottom.
            case CaptureActivity.BIND_DEVICE:
                // 多功能扫描
            {
                mRadioGroup.setVisibility(View.GONE);
                mode_txt.setText(R.string.aim_qrcode);
                setBottomFunctionAlignBottom();
                makeFlashLightWork();
                makeSwitchTvWork();
                break;
            }
            // 添加网代&Cass扫码
            case CaptureActivity.H5_SCAN_WRITST:
            case CaptureActivity.H5_SCAN_CASE:
            {
                mRadioGroup.setVisibility(View.GONE);
                mBottomFunctionLl.setVisibility(View.GONE);
                mode_txt.setText(mScanMode == CaptureActivity.H5_SCAN_WRITST ?
                        R.string.aim_wdcode : R.string.aim_casscode);
                break;
            }
            // Flash only; the manual-input frame is hidden.
            case CaptureActivity.SCAN_SERVER_ADDRESS:
                // 扫码识别服务器地址
            {
                mRadioGroup.setVisibility(View.GONE);
                mode_txt.setText(R.string.aim_server_address);
                setBottomFunctionAlignBottom();
                view.findViewById(R.id.fl_switch_to_manual_input).setVisibility(View.GONE);

                makeFlashLightWork();
                break;
            }
            // The bottom bar is hidden and the hint is set from a literal instead of a string
            // resource.
            case CaptureActivity.SCAN_SIGN:
                // 扫码识别二维码进行签到至诊断界面
            {
                mRadioGroup.setVisibility(View.GONE);
                mode_txt.setText("请对准患者病历上的\n会诊签到二维码进行扫描签到");
                view.findViewById(R.id.capture_bottom_function_ll).setVisibility(View.GONE);
                break;
            }
            // Same layout treatment as the server-address mode, with the login hint.
            case CaptureActivity.SCAN_LOGIN:
                // 扫码识别服务器地址
            {
                mRadioGroup.setVisibility(View.GONE);
                mode_txt.setText(R.string.aim_login);
                setBottomFunctionAlignBottom();
                view.findViewById(R.id.fl_switch_to_manual_input).setVisibility(View.GONE);

                makeFlashLightWork();
                break;
            }
            // Covers -1 and every mode not listed above, including SCAN_WRIST. All three controls
            // are wired, and the hint picks the wrist-band text only for SCAN_WRIST.
            default: {
                makeFlashLightWork();
                makeSwitchTvWork();
                makeRadioGroupWork();
                mode_txt.setText(CaptureActivity.SCAN_WRIST == mScanMode ? R.string.main_scan_aim_wrist_band : R.string.main_scan_aim_device);
                break;
            }
        }
        // Computed after the listeners are attached; this order is harmless because they read the
        // value only when the checkbox is toggled.
        mSupportFlash = isSupportFlash();
        return view;
    }

    /**
     * Casts the layout params, so the bar's parent must be a RelativeLayout. It adds bottom
     * alignment and a semi-transparent background.
     */
    private void setBottomFunctionAlignBottom() {
        mBottomFunctionLl.setBackgroundResource(R.color.manual_input_black_alpha);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomFunctionLl.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBottomFunctionLl.setLayoutParams(params);
    }

    /**
     * The listener runs for user taps and also for every programmatic setChecked, such as the one
     * in onPause and the one in the device-list branch.
     */
    private void makeFlashLightWork() {
        mControlFlashlightCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // 防止重复点击
                mControlFlashlightCb.setClickable(false);

                // The manager is created lazily on the first toggle and then reused.
                if (mSupportFlash) {
                    if (mFlashLightManager == null) {
                        mFlashLightManager = new FlashLightManager(getActivity());
                    }

                    if (b) {
                        mFlashLightManager.turnLightOnCamera(camera);
                        mControlFlashlightCb.setText(R.string.click_to_close_flashlight);
                    } else {
                        mFlashLightManager.turnLightOffCamera(camera);
                        mControlFlashlightCb.setText(R.string.click_to_turn_on_flashlight);
                    }
                } else {
                    // Unchecking here re-enters this listener with b false; that pass only
                    // schedules another re-enable, so the box ends unchecked and clickable.
                    if (b) {
                        // 不支持闪光灯
                        ToastHint.getInstance().showHint(R.string.do_not_support_flashlight);
                        compoundButton.setChecked(false);
                    }
                }
                // Re-enables the checkbox 200 ms after any change, which limits taps to about five
                // per second.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 防止重复点击
                        mControlFlashlightCb.setClickable(true);
                    }
                }, 200);
            }
        });
    }

    private void makeSwitchTvWork() {
        mSwitchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSwitchListener != null) {
                    // Passes the current mode, with false, to the host's listener.
                    mSwitchListener.switchToManualInput(mScanMode, false);
                }
            }
        });
    }

    private void makeRadioGroupWork() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                // When leaving the device list, its fragment is removed and the preview is
                // restarted before the new mode is applied.
                if (mShowDeviceList) {
                    getFragmentManager().beginTransaction().remove(mDeviceListFragment).commit();
                    restartPreview();
                }
                String title = null;
                switch (id) {
                    case R.id.rb_scan_wrist: {
                        title = "扫描腕带";
                        mScanMode = CaptureActivity.SCAN_WRIST;
                        mShowDeviceList = false;
                        mode_txt.setText(R.string.main_scan_aim_wrist_band);
                        break;
                    }
                    case R.id.rb_scan_device: {
                        title = "扫描设备";
                        mScanMode = CaptureActivity.SCAN_DEVICE;
                        mShowDeviceList = false;
                        mode_txt.setText(R.string.main_scan_aim_device);
                        break;
                    }
                    case R.id.rb_unbind_device: {
                        title = "解绑设备";
                        mScanMode = CaptureActivity.UNBIND_DEVICE;
                        mShowDeviceList = false;
                        mode_txt.setText(R.string.main_scan_aim_device);
                        break;
                    }
                    case R.id.rb_device_list: {
                        title = "设备列表";
                        // Turns the light off before the list covers the preview; this goes
                        // through the flash listener above.
                        if (mSupportFlash && mControlFlashlightCb != null) {
                            mControlFlashlightCb.setChecked(false);
                        }
                        if (mDeviceListFragment == null) {
                            mDeviceListFragment = new DeviceListFragment();
                        }
                        // The same DeviceListFragment instance is reused each time the list is
                        // shown.
                        getFragmentManager().beginTransaction().replace(R.id.for_device_list_layout, mDeviceListFragment).commit();
                        mShowDeviceList = true;
                        ((CaptureActivity) getActivity()).cancelRestartPreview();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Unknown ids leave the title unchanged but still update the capturing state and
                // notify the mode listener.
                if (title != null) {
                    ((CaptureActivity) getActivity()).setTitleContent(title);
                }
                ((CaptureActivity) getActivity()).setCapturing(!mShowDeviceList);
                if (mScanModeChangeListener != null) {
                    mScanModeChangeListener.onScanModeChange(mScanMode);
                }
            }
        });
        // One-shot listener that picks the initial selection after the first layout, so the change
        // listener above handles it with the views attached.
        mRadioGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mRadioGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                /**
                 * 若mStraightToDeviceList为true，则直接显示设备列表
                 * 否则通过读取默认扫描模式来初始化Checked RadioButton
                 */
                if (mStraightToDeviceList) {
                    // performClick checks the device-list button, which fires the change listener;
                    // the flag is cleared so the request applies only once.
                    mRadioGroup.findViewById(R.id.rb_device_list).performClick();
                    mStraightToDeviceList = false;
                } else {
                    /**
                     * 此处通过读取默认的扫描模式来判断初始化哪个Checked
                     */
                    switch (mScanMode) {
                        case CaptureActivity.SCAN_DEVICE:
                            mRadioGroup.check(R.id.rb_scan_device);
                            break;
                        case CaptureActivity.UNBIND_DEVICE:
                            mRadioGroup.check(R.id.rb_unbind_device);
                            break;
                        case CaptureActivity.SCAN_WRIST:
                            mRadioGroup.check(R.id.rb_scan_wrist);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the surface survived the pause it already exists, so the camera opens now; otherwise
        // the callback is registered and surfaceCreated opens it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
        // The beep is disabled in silent and vibrate ringer modes.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        // Vibration is re-enabled on every resume, whatever the ringer mode.
        vibrate = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The handler is stopped first, and the flash is unchecked (which turns the light off
        // through the camera) before closeDriver releases the camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        if (mSupportFlash && mControlFlashlightCb != null) {
            mControlFlashlightCb.setChecked(false);
        }
        CameraManager.get().closeDriver();
    }

    @Override
    public void onDestroy() {
        // Listeners are removed so the animators drop their references to this fragment, and the
        // beep player is released.
        if (mEnterAnimator != null) {
            mEnterAnimator.removeAllListeners();
            mEnterAnimator.removeAllUpdateListeners();
            mEnterAnimator = null;
        }
        if (mExitAnimator != null) {
            mExitAnimator.removeAllListeners();
            mExitAnimator.removeAllUpdateListeners();
            mExitAnimator = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Here, after analysis of the bitmap is completed, the results are processed in this method,
     * and the display is updated，This method can be rewritten at will.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // 如果现在是显示设备列表状态，那么并不需要去消费二维码解析结果
        if (mShowDeviceList) {
            // Returns before the timer, beep and callback, so a scan while the list is shown
            // leaves no trace.
            return;
        }
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        // A null result or an empty text both count as a failed analysis.
        if (result == null || TextUtils.isEmpty(result.getText())) {
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeFailed();
            }
        } else {
            if (analyzeCallback != null) {
                // The mode is sent with the text, so the callback can tell wrist-band, device or
                // other scans apart.
                analyzeCallback.onAnalyzeSuccess(barcode, result.getText(), mScanMode);
            }
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Any IOException or RuntimeException from opening the camera ends the method without a
        // handler, so no decoding starts and the camera field keeps its old value.
        try {
            CameraManager.get().openDriver(surfaceHolder);
            camera = CameraManager.get().getCamera();
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Creating the handler only while it is null means a repeated call during one resume does
        // not start a second handler.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet, viewfinderView);
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice when onResume has already done so.
        if (!hasSurface) {
            this.hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the flag; the camera itself is closed in onPause.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    /**
     * Returns null before the camera has opened, after a failed open, and after onPause.
     */
    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void initBeepSound() {
        // The player is built once and kept across resumes until onDestroy; if the beep is
        // disabled at the first resume, it is created at a later resume that allows it.
        if (playBeep && mediaPlayer == null) {
            // While this activity is in front, the hardware volume keys adjust the music stream
            // the beep uses.
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor is closed once setDataSource has it.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A failed setup leaves mediaPlayer null, so playBeepSoundAndVibrate skips the
                // sound while vibration still runs.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(
                    getActivity().VIBRATOR_SERVICE);
            // Vibrates for VIBRATE_DURATION, which is 200 ms.
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    public CodeUtils.AnalyzeCallback getAnalyzeCallback() {
        return analyzeCallback;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    /**
     * Must be called before onCreateView, because the layout setup and the initial radio selection
     * both read the mode.
     */
    public void setScanMode(int mode) {
        mScanMode = mode;
    }

    @Override
    public void onClick(View v) {
        // Maps the two view ids to a mode and hint text; the wangdai id selects SCAN_WRIST with
        // the wdcode hint.
        switch (v.getId()) {
            case R.id.wangdai: {
                mScanMode = CaptureActivity.SCAN_WRIST;
                mode_txt.setText(getActivity().getResources().getText(R.string.aim_wdcode));
                break;
            }
            case R.id.jiebang: {
                mScanMode = CaptureActivity.SCAN_DEVICE;
                mode_txt.setText(getActivity().getResources().getText(R.string.aim_qrcode));
                break;
            }
            default: {
                break;
            }
        }
    }

    public void restartPreview() {
        // Does nothing while no handler exists, for example before the camera opens or after
        // onPause.
        if (handler != null) {
            handler.sendEmptyMessage(R.id.restart_preview);
        }
    }

    private boolean isSupportFlash() {
        PackageManager packageManager = getActivity().getPackageManager();
        FeatureInfo[] features = packageManager.getSystemAvailableFeatures();
        // Returns true as soon as the system feature list contains FEATURE_CAMERA_FLASH, and false
        // when it is absent.
        for (FeatureInfo f : features) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes effect only if set before the radio group's first layout, since the one-shot layout
     * listener reads it.
     */
    public void setStraightToDeviceList(boolean straightToDeviceList) {
        mStraightToDeviceList = straightToDeviceList;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        ObjectAnimator animationShow = null;
        switch (mScanMode) {
            case CaptureActivity.BIND_DEVICE:
                if (enter) {
                    // The first entering transition in the process is skipped, and the static flag
                    // is cleared.
                    if (firstTimeLoad) {
                        firstTimeLoad = false;
                        animationShow = null;
                    } else {
                        if (mEnterAnimator == null) {
                            // With keyframes -90, -90, 0 spread over 600 ms, the view stays
                            // edge-on for 300 ms and then turns flat in the last 300 ms. The
                            // animator is built once and is bound to the view present at that
                            // time.
                            mEnterAnimator = ObjectAnimator.ofFloat(getView(), "rotationY", -90.0F, -90.0F, 0.0F);
                            mEnterAnimator.setDuration(600L);
                            mEnterAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Tells the host with false once the view has fully entered.
                                    mSwitchListener.onTitleChanged(false);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        }
                        animationShow = mEnterAnimator;
                    }
                } else {
                    if (mExitAnimator == null) {
                        // Turns the view from flat to edge-on in 300 ms, the same length as the
                        // enter animator's hold.
                        mExitAnimator = ObjectAnimator.ofFloat(getView(), "rotationY", 0.0F, -90.0F);
                        mExitAnimator.setDuration(300L);
                        mExitAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Tells the host with true once the view has fully turned away.
                                mSwitchListener.onTitleChanged(true);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                    }
                    animationShow = mExitAnimator;
                }
                break;
            default:
                break;
        }
        return animationShow;
    }
}
