/*
 * Hosts a bridged WebView page and serves the native requests its scripts make: audio recording,
 * QR and wristband scanning, photo capture and upload, photo preview, offline record saving, and
 * the jump from a newly created record to its first-aid case page. onCreate reads the intent,
 * rewrites the URL, configures the WebView, registers the JS handlers, the recorder listeners and
 * the print broadcast receiver, while onDestroy releases the recorder listeners, the receiver and
 * the WebView. Most bridge handlers keep the page's CallBackFunction in a field and post a message
 * to mHandler, which does the UI work, answers the page once and clears the field. A Bluetooth
 * card-reader flow (scan, bond, read) pushes patient data into the page through showWebCardInfo,
 * and runtime permissions go through the generated BaseWebActivityPermissionsDispatcher.
 */
package com.galsadex.mworkstation.activity.web;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrovik.bluetoothutils.BltManager;
import com.dorrovik.bluetoothutils.callback.BltBondCallback;
import com.dorrovik.bluetoothutils.callback.BltScanCallback;
import com.dorrovik.bluetoothutils.data.BltDevice;
import com.dorrovik.bluetoothutils.scan.BltScanRuleConfig;
import com.dorrovik.bluetoothutils.utils.BltLog;
import com.dorrovik.bluetoothutils.weight.BltDialogFragment;
import com.dorrovik.dekalibrary.deka.manager.DeKaManager;
import com.dorrovik.dekalibrary.deka.manager.IDeKaManager;
import com.dorrovik.dekalibrary.deka.mvp.deka.DekaContract;
import com.dorrovik.dekalibrary.deka.mvp.deka.DekaPresenter;
import com.dorrovik.dekalibrary.deka.mvp.deka.DekaRepository;
import com.galsadex.mworkstation.AppManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.PrinterNetConfigActivity;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.common.GSONUtil;
import com.galsadex.mworkstation.utils.luban.Luban;
import com.galsadex.mworkstation.utils.luban.OnCompressListener;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.database.manager.OfflineMedicalManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.GetUrlByCreateEntity;
import com.galsadex.mworkstation.entity.OfflineMedicalEntity;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.jsbridge.BridgeHandler;
import com.galsadex.mworkstation.jsbridge.BridgeWebView;
import com.galsadex.mworkstation.jsbridge.BridgeWebViewClient;
import com.galsadex.mworkstation.jsbridge.CallBackFunction;
import com.galsadex.mworkstation.jsbridge.DefaultHandler;
import com.galsadex.mworkstation.record.AudioServer;
import com.galsadex.mworkstation.takephoto.app.TakePhoto;
import com.galsadex.mworkstation.takephoto.app.TakePhotoImpl;
import com.galsadex.mworkstation.takephoto.model.InvokeParam;
import com.galsadex.mworkstation.takephoto.model.TContextWrap;
import com.galsadex.mworkstation.takephoto.model.TResult;
import com.galsadex.mworkstation.takephoto.permission.InvokeListener;
import com.galsadex.mworkstation.takephoto.permission.PermissionManager;
import com.galsadex.mworkstation.takephoto.permission.TakePhotoInvocationHandler;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.DisplayUtil;
import com.galsadex.mworkstation.utils.FileUpload;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.utils.share.IShareUtil;
import com.galsadex.mworkstation.utils.share.QQShareUtil;
import com.galsadex.mworkstation.widget.CommonListPopupWindow;
import com.galsadex.mworkstation.widget.MDialog;
import com.galsadex.mworkstation.widget.SharePopupWindow;
import com.galsadex.mworkstation.widget.TitleLayout;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;
import com.squareup.okhttp.Request;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.Tencent;
import com.vise.log.ViseLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * RuntimePermissions makes PermissionsDispatcher generate BaseWebActivityPermissionsDispatcher;
 * its ...WithCheck methods request the permissions listed on each NeedsPermission method and call
 * that method once they are granted, and the OnShowRationale, OnPermissionDenied and
 * OnNeverAskAgain methods below are matched to those requests by their permission sets.
 */
@RuntimePermissions
public class BaseWebActivity extends BaseActivity implements AudioServer.AudioRecordVolumeListener, AudioServer.FileCreateFailListener,
        TCPCommunicationService.PushDataListener, InvokeListener, TakePhoto.TakeResultListener, DekaContract.View, BltDialogFragment.OnItemClickListener {
    /**
     * Broadcast after saveToLocal stores an offline record and after jumpToChatVc deletes one.
     */
    public static final String ACTION_OFFLINE_MEDICAL_CHANGED = "com.galsadex.mworkstation.action_offline_medical_changed";
    /**
     * What codes for mHandler; codes 0 and 1 (start and stop H5 recording) are sent without
     * constants by the recordAction bridge handler.
     */
    private static final int MSG_CODE_SCAN_ACTION = 16;
    private static final int MSG_CODE_GET_URL_ACTION = 17;
    private static final int MSG_CODE_UPDATE_VOLUME = 18;
    private static final int MSG_CODE_SHOW_END_DIALOG = 19;
    private static final int MSG_CODE_SHOW_CREATE_FILE_FAIL_DIALOG = 22;
    private static final int MSG_CODE_SEND_IMAGE_TO_WEB = 23;
    /**
     * The message obj carries the text that showDialog displays.
     */
    private static final int ON_SHOW_DIALOG = 0x1001;//显示dialog
    private static final int ON_HIDE_DIALOG = 0x1002;//隐藏dialog
    /**
     * True only when the intent title is exactly "动态数据"; then each finished page replaces the
     * title bar text with the page's own title.
     */
    protected boolean mBackAllTheWay;
    @BindView(R.id.base_web_title) protected TitleLayout mTitleLayout;
    @BindView(R.id.base_web_webview) protected BridgeWebView mWebView;
    @BindView(R.id.base_web_progressbar) protected ProgressBar mProgressBar;
    @BindView(R.id.ll_bottom) protected LinearLayout mBottomLayout;
    @BindView(R.id.tv_print_setting) protected TextView printSettingTv;
    @BindView(R.id.base_web_root_l) protected ConstraintLayout mRootLayout;
    @BindView(R.id.base_web_audio_record_iv) protected ImageView mRecordIv;
    @BindView(R.id.tv_deka_get_info) protected TextView dekaGetInfoTv;
    @BindView(R.id.pb_blt_bond) protected ProgressBar bltBondProgressBar;
    /**
     * Request code that ties startScanQrCode to the scan branch of onActivityResult.
     */
    private static final int SCAN_QRCODE = 100;
    private String mUrl;
    private boolean mFromMain;
    private ChooserWebChromeClient mWebChromeClient;
    /**
     * Reply channel of the pending scanAction call; answered at most once in onActivityResult and
     * cleared there after every scan result.
     */
    private CallBackFunction mScanCallback;
    /**
     * Scan mode passed to CaptureActivity; wristband mode also makes onActivityResult validate the
     * result with checkWristbandPattern.
     */
    private int mScanMode;
    private CallBackFunction mPhotoCallback;
    private SharePopupWindow mSharePopupWindow;
    private PreviewPhotoFragment mPreviewPhotoFragment;
    /**
     * Time of the last accepted previewPhoto call; calls within 500 ms of it are dropped.
     */
    private long mLastClickPreviousTime;
    private CallBackFunction mAudioRecordCallback;
    private boolean mIsRecordingInH5 = false;
    private String mAudioFileName;
    /**
     * Time of the last stop request; a start within 1000 ms of it is refused with a toast.
     */
    private long mLastRecordTime;
    /**
     * Start time of the current H5 recording, used to discard recordings of 1000 ms or less.
     */
    private long mRecordStartTime = -1;
    /**
     * Record id from the "meid" extra, -2 when absent; compared with push messages, the video
     * channel name and the recording emergency.
     */
    private int mMeid;
    /**
     * Template id, -2 meaning unknown; jumpToChatVc may fill it from the page's "templetid", and
     * it gates the get-URL request and the closing animation in finish.
     */
    private int mMoudleMainId = -2;
    /**
     * File URI handed to the camera capture in takePhoto.
     */
    private Uri uri;
    /**
     * Offline record this page was opened with, or the one last saved by saveToLocal; its JSON is
     * handed to the page on every load.
     */
    private OfflineMedicalEntity mOfflineMedicalEntity;
    /**
     * URL fragments of monitoring pages; a match shows the print-setting button and hides the
     * card-reader button.
     */
    final String[] sosMonitoringUrlStr={
            "HealthD6View.aspx",
            "HealthMPMView.aspx",
    };
    /**
     * Marker that separates ".aspx" pages from H5 pages and picks which configured base path
     * replaces the URL's host part.
     */
    final String commonHtmlTag = ".aspx";
    final String commonH5Tag = "h5";
    /**
     * Runs on the thread that creates the activity, so bridge callbacks, recorder callbacks, the
     * image worker thread and broadcasts all reach the views through it.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            String data;
            switch (msg.what) {
                // Start request: accepted only if more than 1000 ms have passed since the last
                // stop, e.g. a stop at 10 000 ms and a start at 10 600 ms give the "too frequent"
                // toast; a start while already recording is ignored.
                case 0:
                    if (System.currentTimeMillis() - mLastRecordTime > 1000) {
                        if (!mIsRecordingInH5)
                            BaseWebActivityPermissionsDispatcher.startH5AudioRecordWithCheck(BaseWebActivity.this);
                    } else {
                        ToastHint.getInstance().showHint("请不要频繁点击录音按钮！");
                    }
                    break;
                case 1:
                    // The stop time is stored before the recording check, so even a stop with
                    // nothing recording starts the 1000 ms gate for the next start.
                    mLastRecordTime = System.currentTimeMillis();
                    if (!mIsRecordingInH5)
                        return;
                    mIsRecordingInH5 = false;
                    mRecordIv.setVisibility(View.GONE);
                    mRecordIv.setImageResource(R.mipmap.volunms_1);
                    MyApplication.getInstance().getRecordServer().stopRecord(false,false);
                    // Recordings longer than 1000 ms are read as Base64 and sent to the page's
                    // endrecord callback as JSON with "data" and "name", then the callback is
                    // dropped; shorter ones are deleted from disk and the page gets no reply.
                    if (System.currentTimeMillis() - mRecordStartTime > 1000) {
                        if (mAudioRecordCallback != null) {
                            String fileStr = FileUpload.file2StrByBase64(Constant.AUDIO_DIR + mAudioFileName);
                            if (fileStr != null) {
                                JSONObject dataerr = new JSONObject();
                                try {
                                    dataerr.put("data", fileStr);
                                    dataerr.put("name", mAudioFileName);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mAudioRecordCallback.onCallBack(dataerr.toString());
                            }
                            mAudioRecordCallback = null;
                        }
                    } else {
                        ToastHint.getInstance().showHint("录音时间过短");
                        File deleteFile = new File(Constant.AUDIO_DIR + mAudioFileName);
                        if (deleteFile.exists() && deleteFile.isFile()) {
                            deleteFile.delete();
                        }
                    }
                    // Removing the cover view gives touches back to the page once recording ends.
                    if (mCoverView != null)
                        mRootLayout.removeView(mCoverView);
                    break;
                case MSG_CODE_SCAN_ACTION:
                    data = msg.getData().getString("data");
                    // "medicalrecord" and "wristband" pick the CaptureActivity mode before the
                    // camera permission check; any other value starts no scan.
                    switch (data) {
                        case "medicalrecord":
                        case "wristband":
                            // 262：病历扫码，261：腕带扫码
                            if ("medicalrecord".equals(data))
                                mScanMode = CaptureActivity.H5_SCAN_CASE;
                            else if ("wristband".equals(data))
                                mScanMode = CaptureActivity.H5_SCAN_WRITST;
                            BaseWebActivityPermissionsDispatcher.startScanQrCodeWithCheck(BaseWebActivity.this);
                            break;
                        default:
                            break;
                    }
                    break;
                case MSG_CODE_GET_URL_ACTION:
                    // The get-URL request needs the template id; it comes from the "moduleMainId"
                    // extra or from the jumpToChatVc data.
                    if (-2 != mMoudleMainId) {
                        final Emergency emergency = (Emergency) msg.obj;
                        getUrlByCreate(emergency);
                    } else {
                        ToastHint.getInstance().showHint("缺少模板id");
                    }
                    break;
                case MSG_CODE_UPDATE_VOLUME:
                    // Maps the recorder's dB value to an icon level, e.g. 47 dB gives level 3 and
                    // the image "volunms_3" from the mipmap resources.
                    int volume = msg.arg1;
                    int level = getLevelByDb(volume);
                    mRecordIv.setImageResource(getResources().getIdentifier("volunms_" + level, "mipmap", getPackageName()));
                    break;
                case MSG_CODE_SHOW_END_DIALOG:
                    // Shown when a push message reports this record has ended; confirming opens
                    // the emergency list.
                    new MDialog.Builder(BaseWebActivity.this)
                            .setTitle("提示")
                            .setMessage("该急救已经结束")
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(BaseWebActivity.this, EmergencyListActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .build()
                            .show();
                    break;
                case MSG_CODE_SHOW_CREATE_FILE_FAIL_DIALOG:
                    new MDialog.Builder(BaseWebActivity.this)
                            .setTitle("提示")
                            .setMessage("创建文件失败，请打开权限或重启手机！")
                            .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .build()
                            .show();
                    break;
                case MSG_CODE_SEND_IMAGE_TO_WEB:
                    // The upload dialog is hidden before the reply, and the stored takePhoto
                    // callback is answered once with the image JSON and then cleared.
                    hideDialog();
                    if (mPhotoCallback != null) {
                        JSONObject dataok = (JSONObject) msg.obj;
                        mPhotoCallback.onCallBack(dataok.toString());
                        mPhotoCallback = null;
                    }
                    break;
                case ON_SHOW_DIALOG:
                    showDialog((String) msg.obj);
                    break;
                case ON_HIDE_DIALOG:
                    hideDialog();
                    break;
                default:
                    break;
            }
            // Calls the base Handler method after every case except the early return in case 1.
            super.handleMessage(msg);
        }
    };
    /**
     * Opens printer network settings; the button is only visible on monitoring pages (see
     * onPageFinished).
     */
    @OnClick(R.id.tv_print_setting)
    protected void onPrintSetting(){
        startActivity(new Intent(context, PrinterNetConfigActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The photo helper is bound through TakePhotoInvocationHandler with this activity as
        // InvokeListener, so its calls pass through invoke() for permission checks, and it
        // receives the saved state before super.onCreate runs.
        mTakePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        mTakePhoto.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        // Extras: an optional offline record, the record id and the template id, both -2 when
        // absent, and the page URL, which must be present.
        mOfflineMedicalEntity = getIntent().getParcelableExtra("offlineMedicalEntity");
        mMeid = getIntent().getIntExtra("meid", -2);
        mMoudleMainId = getIntent().getIntExtra("moduleMainId", -2);
        mUrl = getIntent().getStringExtra("url");
        if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://") && !mUrl.startsWith("file:///")) {
            mUrl = "http://" + mUrl;
        }
        // Only remote URLs are passed through replaceWebVisitUrl; local file pages keep their
        // path.
        if(!mUrl.startsWith("file:///"))//本地页面不替换网址
            mUrl=replaceWebVisitUrl(mUrl);
        Bundle extraData = getIntent().getBundleExtra("extraData");
        if (extraData != null) {
            showDekaBtn = extraData.getBoolean("extraData");
        }
        String title = getIntent().getStringExtra("title");
        mBackAllTheWay=("动态数据".equals(title));
        mTitleLayout.setTitle(title);
        // A "create new" title swaps the back icon for a close icon; a title containing "常规急救"
        // asks for the recording and storage permissions up front through the empty
        // justNeedPermission.
        if (getResources().getString(R.string.create_new).equals(title)) {
            mTitleLayout.setLeftImageRes(R.mipmap.ic_close);
        } else if (!TextUtils.isEmpty(title) && title.contains("常规急救"))
            BaseWebActivityPermissionsDispatcher.justNeedPermissionWithCheck(this);
        // An offline record overrides whatever title the intent gave.
        if (mOfflineMedicalEntity != null)
            mTitleLayout.setTitle("离线院前病历");
        mTitleLayout.setOnLeftImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseWebActivity.this.onBackPressed();
            }
        });
        // Only screens opened from the main page listen for push data; the same flag unregisters
        // the listener in onDestroy.
        mFromMain = WebUtil.FromPage.MAIN.getPageName().equals(getIntent().getStringExtra("fromPage"));
        if (mFromMain)
            MyApplication.getInstance().registerPushListener(this);
        mProgressBar.setMax(100);
        mWebView.setDefaultHandler(new DefaultHandler());
        // Drives the progress bar, and when an ".aspx" page reaches 100 % zooms out step by step
        // until no further zoom-out is possible, so the page opens fully zoomed out.
        mWebChromeClient = new ChooserWebChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                if (100 == newProgress&&null != view.getUrl() && view.getUrl().contains(".aspx")) {
                    while (mWebView.canZoomOut()) {
                        mWebView.zoomOut();
                    }
                }
            }
        };
        mWebView.setWebChromeClient(mWebChromeClient);
        // The bottom bar starts hidden; subclasses can show it through setBottomVisibility.
        setBottomVisibility(false);
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (View.VISIBLE == mProgressBar.getVisibility()) {
                    mProgressBar.setVisibility(View.GONE);
                }
                // Applies the page title only for the "动态数据" screen (see mBackAllTheWay).
                if (mBackAllTheWay) {
                    mTitleLayout.setTitle(mWebView.getTitle());
                }
                // The print button shows if the finished URL contains any monitoring page
                // fragment.
                boolean b = false;
                for (String s : sosMonitoringUrlStr) {
                    if (url.contains(s)) {
                        b = true;
                        break;
                    }
                }
                printSettingTv.setVisibility(b?View.VISIBLE:View.GONE);
                Log.e("url", "print: "+url+", userAgent : "+view.getSettings().getUserAgentString());
                // Must run after the print button's visibility is set, because the share button's
                // position depends on it.
                setWeixinShareVisibility();
                showDekaView(judgeShowDekaBtn(url));
                // Hands the offline record's JSON, or an empty string for online records, to the
                // page's checkRecord handler after every load; the reply is ignored.
                String medicalRecord = mOfflineMedicalEntity != null ? mOfflineMedicalEntity.getJson() : "";
                mWebView.callHandler("checkRecord", medicalRecord, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                    }
                });

            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		String userAgent=webSettings.getUserAgentString();
		// The page can recognise this app by the " FjexApp" suffix appended to the user agent.
		userAgent+=" FjexApp";
		webSettings.setUserAgentString(userAgent);
        // Returning true consumes every long press, so the WebView shows none of its default
        // long-press behaviour.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.loadUrl(mUrl);
        // Registers the native handlers the page calls; initRecording claims the recorder
        // callbacks and registerBroadcast starts listening for printer progress.
        regitserJsHandler();
        initRecording();
        registerBroadcast();

        // With a null URL, only the initial URL's page lists and showDekaBtn decide whether the
        // card reader is set up.
        initDekaAll();
        changeTimeNodePageTitle(mUrl);

    }

    /**
     * 时间节点界面适配UI
     * @param url
     */
    private void changeTimeNodePageTitle(String url) {
        // Time-node pages, marked by "istimenode=yes" in the URL, get the title width adjusted on
        // every layout pass of the title bar.
        if (url.contains("istimenode=yes") && mTitleLayout != null && mTitleLayout.getTitle() != null) {
            mTitleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mTitleLayout.changeTimeNodePageTitleWidth();
                }
            });
        }
    }
    /**
     * 用于判断是否是h5
     * @param realUrl
     * @return true表示是h5页面
     */
    public boolean isH5Html(String realUrl){
        // An empty URL counts as not H5; any URL without ".aspx" counts as H5.
        if(TextUtils.isEmpty(realUrl))
            return false;
        return !realUrl.contains(commonHtmlTag);
    }
    /**
     * 项目切换网址配置宏
     * @param url
     * @return
     */
    public String replaceWebVisitUrl(String url) {
        // With network switching off the URL is returned as is; otherwise ".aspx" pages are moved
        // onto the configured base path and H5 pages onto the H5 base path.
        if (!SharedPreferencesHelper.getInstance().isSwitchNetworkConfigEnabled())
            return url;
        else {
            if(!isH5Html(url))
                return oldUrlToNewUrlByRegex(url,commonHtmlTag);
            else
                return oldUrlToNewUrlByRegex(url,commonH5Tag);
        }

    }

    private String oldUrlToNewUrlByRegex(String oldUrl,String newUrlTag){
        final int baseTagCount = 3;//跳过协议和主机部分
        String[] strings = oldUrl.split("/");
        if (strings.length <= baseTagCount)
            return oldUrl;
        StringBuilder appendInfo = new StringBuilder();
        for (int i = baseTagCount; i < strings.length; i++) {
            appendInfo.append("/");
            appendInfo.append(strings[i]);

        }
        // The joined path starts with "/", which is removed, so the example becomes
        // "app/page.aspx?x=1".
        if (appendInfo.length() > 0 && '/' == appendInfo.charAt(0))
            appendInfo.delete(0, 1);
        // If the chosen base path is empty the original URL is kept.
        String netWorkConfBaseUrl=newUrlTag.equals(commonHtmlTag)?NetConfig.getBasePath():NetConfig.getH5BasePath();
        if (TextUtils.isEmpty(netWorkConfBaseUrl))
            return oldUrl;
        // Appends netconfig with "&" when a query already exists and "?" otherwise, so the example
        // ends "app/page.aspx?x=1&netconfig=" plus the config tag, directly after the base path.
        String result = netWorkConfBaseUrl + appendInfo+(appendInfo.indexOf("?") < 0 ? "?" : "&")+"netconfig="+NetConfig.getNetConfigTag();
        Log.e("weburl",result);
        return result;
    }
    /**
     * 微信分享需要的判断，由url中的关键字段确定
     */
    public static final String PAGE_CAN_SHARE_PARAM = "CanShare=yes";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets the photo helper keep its state across activity recreation.
        mTakePhoto.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    private void regitserJsHandler() {
        // "beginrecord" posts code 0 and replies at once, before the handler's checks, so
        // "recordStart!!" does not confirm that recording began; "endrecord" keeps the callback
        // for the stop path of code 1.
        mWebView.registerHandler("recordAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                switch (data) {
                    case "beginrecord":
                        mHandler.sendEmptyMessage(0);
                        function.onCallBack("recordStart!!");
                        break;
                    case "endrecord":
                        mAudioRecordCallback = function;
                        mHandler.sendEmptyMessage(1);
                        break;
                    default:
                        break;
                }
            }
        });
        mWebView.registerHandler("scanAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback waits for onActivityResult; the scan type travels to the handler in
                // the message bundle.
                mScanCallback = function;
                Message msg = mHandler.obtainMessage(MSG_CODE_SCAN_ACTION);
                Bundle bundle = new Bundle();
                bundle.putString("data", data);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });

        mWebView.registerHandler("jumpToChatVc", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Leaving an offline record for an online one removes the local copy and tells
                // listeners about the change.
                if (mOfflineMedicalEntity != null) {
                    boolean delete = OfflineMedicalManager.deleteOfflineMedicalById(mOfflineMedicalEntity.getId());
                    Log.e(TAG,"delete offline medical success : "+delete);
                    if (delete)
                        sendBroadcast(new Intent(ACTION_OFFLINE_MEDICAL_CHANGED));
                }
                // Without a template id from the intent, it is read from "templetid" in the page
                // data; a parse failure leaves -2, and the later get-URL step then shows only a
                // toast.
                if (-2 == mMoudleMainId) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        mMoudleMainId = jsonObject.getInt("templetid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                parseEmergencyAndGetUrl(data);
                // The page is answered before the URL request finishes; the result of that request
                // is the switch to the first-aid case screen or a toast.
                function.onCallBack("jumpToAidChat");
            }
        });

        mWebView.registerHandler("endFirstaid", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Opens the emergency list with a slide animation and then removes every activity
                // except the main one and the list.
                startActivity(new Intent(BaseWebActivity.this, EmergencyListActivity.class));
                BaseWebActivity.this.overridePendingTransition(R.anim.out_to_right,R.anim.in_from_left);
                function.onCallBack("endFirstaid");
                AppManager.getInstance().removeAllExceptMainAnd(EmergencyListActivity.class);
            }
        });

        mWebView.registerHandler("checkVideoAndAudio", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                // If a floating video call on this record's channel is active, or the recorder is
                // recording this record, the user must confirm stopping it; "yes" or "no" goes
                // back to the page, and with neither active "yes" is sent at once.
                if (MyApplication.WINDOWFLOAT && MyApplication.getInstance().getVoipFloatService() != null && MyApplication.getInstance().getVoipFloatService().getChannelName() != null && mMeid == Integer.parseInt(MyApplication.getInstance().getVoipFloatService().getChannelName())) {
                    new MDialog.Builder(BaseWebActivity.this)
                            .setMessage("您将要关闭视频通话并且退出群组，是否继续？")
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyApplication.getInstance().stopVoipServer();
                                    function.onCallBack("yes");
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    function.onCallBack("no");
                                }
                            })
                            .build()
                            .show();
                } else if (MyApplication.getInstance().getRecordServer().isRecording() && MyApplication.getInstance().getRecordingEmergency() != null && mMeid == MyApplication.getInstance().getRecordingEmergency().getID()) {
                    new MDialog.Builder(BaseWebActivity.this)
                            .setMessage("您将要关闭录音并且退出群组，是否继续？")
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MyApplication.getInstance().getRecordServer().stopRecord(true, true);
                                    function.onCallBack("yes");
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    function.onCallBack("no");
                                }
                            })
                            .build()
                            .show();
                } else {
                    function.onCallBack("yes");
                }
            }
        });

        mWebView.registerHandler("takePhoto", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                mPhotoCallback = function;
                // During a video call only the album is offered; picking from the album selects
                // one image and the camera path goes through the permission dispatcher. The reply
                // comes later from the MSG_CODE_SEND_IMAGE_TO_WEB message.
                String[] strings = isVideoChattingNow(false) ? new String[]{"相册"} : new String[]{"拍照", "相册"};
                CommonListPopupWindow commonListPopupWindow = new CommonListPopupWindow(context, mWebView, strings, new CommonListPopupWindow.OnPopuWidowItemClickListener() {
                    @Override
                    public void OnItemClick(int position, String itemName) {
                        if ("相册".equals(itemName)) {
                            mTakePhoto.onPickMultiple(1);
                        } else if ("拍照".equals(itemName)) {
                            BaseWebActivityPermissionsDispatcher.takePhotoWithCheck(BaseWebActivity.this);
                        }
                    }
                });
                commonListPopupWindow.show();
            }
        });

        mWebView.registerHandler("previewPhoto", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Calls within 500 ms of the last accepted one are dropped; the preview fragment
                // is created once, reused, shown again when hidden and otherwise added over the
                // root layout.
                if (System.currentTimeMillis() - mLastClickPreviousTime < 500)
                    return;
                mLastClickPreviousTime = System.currentTimeMillis();
                if (mPreviewPhotoFragment == null)
                    mPreviewPhotoFragment = new PreviewPhotoFragment();
                mPreviewPhotoFragment.setPhotoJson(data);
                if (mPreviewPhotoFragment.isAdded() && mPreviewPhotoFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().show(mPreviewPhotoFragment)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.base_web_root_l, mPreviewPhotoFragment, PreviewPhotoFragment.class.getSimpleName())
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                }
            }
        });

        //离线院前病历 作为jsHandler提供接口给HTML调用
        mWebView.registerHandler("saveToLocal", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Carrying over the id of the current record makes repeated saves from one page
                // use a single id; on success that entity becomes the current record.
                OfflineMedicalEntity offlineMedical = new OfflineMedicalEntity();
                if (mOfflineMedicalEntity != null)
                    offlineMedical.setId(mOfflineMedicalEntity.getId());
                offlineMedical.setJson(data);
                offlineMedical.setDocid(SharedPreferencesHelper.getInstance().getDocid());
                //保存到【数据库】 非网页
                if (OfflineMedicalManager.save(offlineMedical)) {
                    ToastHint.getInstance().showHint("保存成功");
                    mOfflineMedicalEntity = offlineMedical;
                    sendBroadcast(new Intent(ACTION_OFFLINE_MEDICAL_CHANGED));
                } else
                    ToastHint.getInstance().showHint("保存失败");
            }
        });
    }

    private void parseEmergencyAndGetUrl(String data) {
        // The page JSON becomes an Emergency; a zero operator id is replaced by the stored
        // hospital id, and the display fields are blanked before the handler starts the get-URL
        // request.
        Emergency emergency = GSONUtil.gson().fromJson(data, Emergency.class);
        if (emergency.getOperatorID() == 0)
            emergency.setOperatorID(Integer.parseInt(SharedPreferencesHelper.getInstance().getHospitalId()));
        emergency.setCreateName("");
        emergency.setCreateTime("");
        emergency.setCurrentDoctorId("");
        emergency.setMessages(0L);
        emergency.setOperatorName("");
        emergency.setTempletName("");
        emergency.setSex("");
        emergency.setSeverity("");
        emergency.setSosSymptom("");
        mHandler.sendMessage(mHandler.obtainMessage(MSG_CODE_GET_URL_ACTION, emergency));
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void takePhoto() {
        // Captures go to a file named after the current milliseconds in the image directory, whose
        // folders are created if missing.
        File file = new File(Constant.IMAGE_DIR, System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        uri = Uri.fromFile(file);
        mTakePhoto.onPickFromCapture(uri);
    }

    private View mCoverView;

    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startH5AudioRecord() {
        // Refuses to start while a video call or another recording holds the recorder.
        if (MyApplication.getInstance().isVideoBusy()) {
            ToastHint.getInstance().showHint(R.string.video_busy_tip);
            return;
        }
        if (MyApplication.getInstance().getRecordServer().isRecording()) {
            ToastHint.getInstance().showHint("正在录音，请停止其他录音后再操作");
            return;
        }
        // Reclaims the volume and file-failure callbacks in case another screen released them.
        initRecording();
        mIsRecordingInH5 = true;
        mAudioFileName = System.currentTimeMillis() + "_h5.mp3";
        mRecordStartTime = System.currentTimeMillis();
        MyApplication.getInstance().getRecordServer().H5VoiceRecord(mAudioFileName);
        mRecordIv.setVisibility(View.VISIBLE);
        // A clickable full-size view, kept below a 50 dp top margin so the title bar stays usable,
        // blocks touches on the page until the stop path removes it; it is built once and re-added
        // on each start.
        if (mCoverView == null) {
            mCoverView = new View(this);
            mCoverView.setClickable(true);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_50);
            mCoverView.setLayoutParams(layoutParams);
        }
        mRootLayout.addView(mCoverView);
    }

    @OnShowRationale({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showRationalbeForAudioRecord(final PermissionRequest request) {
        new MDialog.Builder(this)
                .setMessage("是否允许使用麦克风和写外部存储？")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .build().
                show();
    }

    @OnPermissionDenied({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onDenyAudioRecord() {
        ToastHint.getInstance().showHint("拒绝了录音相关权限");
    }


    @NeedsPermission(Manifest.permission.CAMERA)
    public void startScanQrCode() {
        if (isVideoChattingNow(true))
            return;
        startActivityForResult(new Intent(this, CaptureActivity.class).putExtra("scanmode", mScanMode), SCAN_QRCODE);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    public void showRationaleForCamera(final PermissionRequest request) {
        new MDialog.Builder(this)
                .setMessage("是否允许使用摄像头？")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .build().
                show();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void onDenyCamera() {
        ToastHint.getInstance().showHint("拒绝了摄像头权限");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result_type 1 carries the decoded text in "result_string", result_type 2 means decoding
        // failed; the stored callback is cleared whenever a scan result arrives.
        if (SCAN_QRCODE == requestCode) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras == null)
                    return;
                if (extras.getInt("result_type") == 1) {
                    String result = extras.getString("result_string");
                    ViseLog.e("扫描结果为：" + result);
                    if (mScanCallback != null) {
                        // In wristband mode a text failing checkWristbandPattern gets a toast
                        // instead of being passed to the page.
                        if (CaptureActivity.H5_SCAN_WRITST == mScanMode) {
                            if (checkWristbandPattern(result))
                                mScanCallback.onCallBack(result);
                            else
                                ToastHint.getInstance().showHint("您扫描的腕带信息有误");
                        } else {
                            mScanCallback.onCallBack(result);
                        }
                    }
                } else if (extras.getInt("result_type") == 2) {
                    ToastHint.getInstance().showHint("解析二维码失败");
                }
            }
            mScanCallback = null;
        }

        // Every result is also offered to the chrome client's file chooser, the photo helper and
        // the share SDK, each of which checks its own request code.
        mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        mTakePhoto.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, QQShareUtil.getListener());
        // A result code of 4096 with a "path" extra is compressed and uploaded to the page the
        // same way as a photo from takeSuccess.
        if (4096==resultCode && data != null) {
            String filePath = data.getStringExtra("path");
            showDialog("正在上传图片");
            Luban.with(this).load(new File(filePath)).setCompressListener(new WebOnCompressedListener(this)).launch();
        }
        //蓝牙开启后开始扫描
        if(requestCode == 666 && resultCode == Activity.RESULT_OK ){
            // Request code 666 is the one passed to enableBluetooth in openBluetooth.
            scanFirst();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 递归查询控件树，移除WebView节点
     * @param root
     */
    private void removeChild(ViewGroup root) {
        // Walks the view tree depth first; in each group it removes the first WebView child found
        // and stops scanning that group.
        if(root != null){
            for(int i = 0 ; i < root.getChildCount(); i++){
                View child = root.getChildAt(i);
                if(child instanceof WebView){
                    root.removeView(child);
                    break;
                }else if(child instanceof ViewGroup){
                    removeChild((ViewGroup) child);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: release the chrome client, push listener and any running H5 recording,
        // detach the recorder callbacks, wipe the page's storage, cache and history, remove the
        // WebView from the tree, then destroy it.
        mWebChromeClient.onDestroy();
        if (mFromMain)
            MyApplication.getInstance().unregisterPushListener(this);
        if (mIsRecordingInH5) {
            mIsRecordingInH5 = false;
            MyApplication.getInstance().getRecordServer().stopRecord(false,false);
        }
        MyApplication.getInstance().getRecordServer().setVolumeListener(null);
        MyApplication.getInstance().getRecordServer().setFileCreateFailListener(null);
        //清空webview缓存的所有数据
        mWebView.loadUrl("javascript:localStorage.clear()");

        mWebView.clearCache(true);
        mWebView.clearHistory();
        removeChild((ViewGroup) getWindow().getDecorView());//手动移除webview
        if(mWebView!=null)//webview在removeview后释放
            mWebView.destroy();
        // Pairs with registerBroadcast in onCreate.
        unregisterReceiver(mReceiver);
        // Card-reader callbacks and the presenter are released only if initDeka created the
        // presenter.
        desrotyBltAndDeka();
        super.onDestroy();
    }

    private void initRecording() {
        // Takes over the recorder's callbacks only when no volume listener is set, so another
        // screen's listener is not replaced; onDestroy sets both to null.
        if (MyApplication.getInstance().getRecordServer() != null && MyApplication.getInstance().getRecordServer().getVolumeListener() == null) {
            MyApplication.getInstance().getRecordServer().setVolumeListener(this);
            MyApplication.getInstance().getRecordServer().setFileCreateFailListener(this);
        }
    }

    private int getLevelByDb(int db) {
        // Bands: below 40 dB level 1, then one level per 5 dB up to 60, level 6 for 60 to 79 and
        // level 7 from 80, matching images volunms_1 to volunms_7.
        int level = 1;
        if (db < 40) {
            level = 1;
        } else if (db < 45) {
            level = 2;
        } else if (db < 50) {
            level = 3;
        } else if (db < 55) {
            level = 4;
        } else if (db < 60) {
            level = 5;
        } else if (db < 80) {
            level = 6;
        } else {
            level = 7;
        }
        return level;
    }

    @Override
    public void onCurrentVoice(int db) {
        // The recorder's dB value is posted to the handler, which updates the volume icon.
        Message message = mHandler.obtainMessage();
        message.what = MSG_CODE_UPDATE_VOLUME;
        message.arg1 = db;
        mHandler.sendMessage(message);
    }

    @Override
    public void onFileCreateFail() {
        // A failed file stops the H5 recording and reports the failure through the handler's
        // dialog.
        if (mIsRecordingInH5) {
            MyApplication.getInstance().getRecordServer().stopRecord(false,false);
            mIsRecordingInH5 = false;
        }
        mHandler.sendEmptyMessage(MSG_CODE_SHOW_CREATE_FILE_FAIL_DIALOG);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_base_web;
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible preview, then walks back through ".aspx" page history, and
        // only then stops any H5 recording and leaves the screen.
        if (mPreviewPhotoFragment != null && mPreviewPhotoFragment.isAdded() && !mPreviewPhotoFragment.isHidden()) {
            mPreviewPhotoFragment.onBackPressed();
        } else if (!TextUtils.isEmpty(mWebView.getUrl()) && mWebView.getUrl().contains(".aspx") && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (mIsRecordingInH5) {
                mIsRecordingInH5 = false;
                MyApplication.getInstance().getRecordServer().stopRecord(false,false);
            }
            super.onBackPressed();
        }
    }

    /**
     * 结束急救提示弹框
     */
    @Override
    public void receiverPushData(SosMsgList sosMsgList) {
        // Only the first message of a non-empty list is checked; type 207 for this record's meid
        // shows the end dialog.
        if (sosMsgList.getMsglst() == null || sosMsgList.getMsglst().size() == 0)
            return;
        SosMsg sosMsg = sosMsgList.getMsglst().get(0);
        if (sosMsg.getType() == 207 && mMeid == sosMsg.getMeid())
            mHandler.sendEmptyMessage(MSG_CODE_SHOW_END_DIALOG);
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void openFileChooserImplForAndroid5() {
        mWebChromeClient.openFileChooserImplForAndroid5();
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void showRationaleForFileChooser(final PermissionRequest request) {
        new MDialog.Builder(this)
                .setMessage("是否允许使用摄像头并读写外部存储？")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .build()
                .show();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onDenyFileChooser() {
        mWebChromeClient.onDenyFileChooser();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to both permission systems: the photo helper's PermissionManager, which
        // resumes the InvokeParam stored by invoke(), and the generated dispatcher.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
        BaseWebActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private boolean isVideoChattingNow(boolean toastFlag) {
        // A floating video window with a channel name counts as an active call; the toast is
        // optional.
        if (MyApplication.WINDOWFLOAT && MyApplication.getInstance().getVoipFloatService() != null && MyApplication.getInstance().getVoipFloatService().getChannelName() != null) {
            if (toastFlag)
                ToastHint.getInstance().showHint(R.string.video_busy_tip);
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // The closing animation applies only when a template id is known.
        if(-2!=mMoudleMainId)
            overridePendingTransition(R.anim.out_to_bottom,R.anim.in_from_top);
    }

    private boolean checkWristbandPattern(String wristbandCodeStr) {
        // Accepts "BQFJ" followed by either "ZZID-" and at least eight letters or digits, or
        // "TTID-" and six digits not starting with 0, e.g. "BQFJTTID-123456" passes and
        // "BQFJTTID-012345" fails.
        if (Pattern.compile("^BQFJ(ZZID-[a-z0-9A-Z]{8,}|TTID-[1-9][0-9]{5})$").matcher(wristbandCodeStr).matches())
            return true;
        else
            return false;
    }


    /**
     * 根据急救类型 id和 meid 获取相应数据
     */
    private void getUrlByCreate(final Emergency emergency) {
        // The request carries the hospital id, the template id and the record id.
        HashMap<String, String> params = new HashMap<>();
        params.put("operatorid", SharedPreferencesHelper.getInstance().getHospitalId());
        params.put("templetid", String.valueOf(mMoudleMainId));
        params.put("meid", String.valueOf(emergency.getID()));
        MyApplication.getInstance().getRequestManager().getUrlByCreate(params, new OkHttpClientManager.ResultCallback<GetUrlByCreateEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastHint.getInstance().showHint("获取病历url失败");
                finish();
            }

            @Override
            public void onResponse(GetUrlByCreateEntity urlByCreateEntity) {
                if (urlByCreateEntity != null) {
                    // On error code 0 the record gets its URLs, times and template data, joins the
                    // upload list and opens behind the storage permission check; any other code
                    // only shows the server's message, and a null response or network error closes
                    // the screen.
                    if (urlByCreateEntity.getErrorCode() == 0) {
                        //初始化资料地址
                        emergency.setFirstaidCaseUrl(urlByCreateEntity.getFirstaidCaseUrl());
                        //初始化检测数据地址
                        emergency.setTestDataUrl(urlByCreateEntity.getTestDataUrl());
                        //初始化录音地址
                        emergency.setVoiceRecordsUrl(urlByCreateEntity.getVoiceRecordsUrl());
                        //创建时间,列表显示时使用
                        emergency.setCreateTime(urlByCreateEntity.getCreateTime());
                        emergency.setEndTime(urlByCreateEntity.getEndTime());
                        //医院名称,列表显示时使用
                        emergency.setOperatorName("本院");
                        emergency.setTempletName(urlByCreateEntity.getTempletName());
                        emergency.setTimeNodeUrl(urlByCreateEntity.getTimeNodeUrl());
                        emergency.setMoudleId(mMoudleMainId);
                        emergency.setTempletInfoID(mMoudleMainId);
                        //添加进发起上传列表中
                        MyApplication.getInstance().addEmergencyToCallUpload(emergency);
                        BaseWebActivityPermissionsDispatcher.startEmergencyWithCheck(BaseWebActivity.this, emergency);
                    } else {
                        ToastHint.getInstance().showHint(urlByCreateEntity.getErrorMsg());
                    }
                } else {
                    ToastHint.getInstance().showHint("获取病历url失败");
                    finish();
                }
            }
        });
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void startEmergency(Emergency emergency) {
        // Opens the first-aid case for the record, makes it the current emergency and closes this
        // screen.
        WebUtil.startFirstaidCase(this, emergency, WebUtil.FromPage.MAIN);
        MyApplication.getInstance().setCurrentEmergency(emergency);
        finish();
    }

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
        // Without storage access the case page cannot open, so this screen closes as well.
        ToastHint.getInstance().showHint(R.string.not_allow_sdcard);
        finish();
    }

    /*take photo start*/
    private TakePhoto mTakePhoto;
    /**
     * Photo-helper call parked while its permission request is pending.
     */
    private InvokeParam invokeParam;

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // A WAIT result means a permission request is in flight; the call is stored and replayed
        // from onRequestPermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        // The original image is compressed and then sent to the page; a missing path only shows a
        // toast.
        if (result != null && result.getImage() != null && result.getImage().getOriginalPath() != null) {
            showDialog("正在上传图片");
            String tempFilePath = result.getImage().getOriginalPath();
            Luban.with(this).load(new File(tempFilePath)).setCompressListener(new WebOnCompressedListener(this)).launch();
        } else
            ToastHint.getInstance().showHint("图片获取失败");
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public void takeFail(TResult result, String msg) {
        ToastHint.getInstance().showHint("图片获取失败");
    }


    /**
     * Builds the Base64 image JSON off the UI thread and hands it to the activity's handler; the
     * weak reference lets a closed activity be collected, in which case nothing is sent.
     */
    private static class TransformImageRunnable implements Runnable {
        private WeakReference<BaseWebActivity> mReference;
        private File mFile;

        public TransformImageRunnable(BaseWebActivity activity, File file) {
            mReference = new WeakReference<>(activity);
            this.mFile = file;
        }

        @Override
        public void run() {
            JSONObject object = null;
            try {
                // The page receives keys "image", "localUrl" and "FileName" for the compressed
                // file.
                object = new JSONObject().put("image", FileUpload.Bitmap2StrByBase64(mFile)).put("localUrl", mFile.getPath()).put("FileName", mFile.getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mReference.get() != null && mReference.get().mHandler != null) {
                Message message = mReference.get().mHandler.obtainMessage();
                message.obj = object;
                message.what = MSG_CODE_SEND_IMAGE_TO_WEB;
                mReference.get().mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Receives the compression result; success starts a worker thread with TransformImageRunnable,
     * and failure shows a toast and closes the upload dialog.
     */
    private static class WebOnCompressedListener implements OnCompressListener {
        private WeakReference<BaseWebActivity> mReference;

        public WebOnCompressedListener(BaseWebActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(final File file) {
            if (mReference.get() != null)
                new Thread(new TransformImageRunnable(mReference.get(), file)).start();
        }

        @Override
        public void onError(final Throwable e) {
            ToastHint.getInstance().showHint("图片获取失败");
            if (mReference.get() != null)
                mReference.get().hideDialog();
        }
    }
    /*take photo end*/

    public BridgeWebView getWebView() {
        return mWebView;
    }

    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void justNeedPermission() {

    }
    /**
     * Turns printer progress broadcasts into dialog text through the handler; finished,
     * interrupted and out-of-paper messages close the dialog after timeDelay.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("mhealth.printCurve".equals(action))
				mHandler.obtainMessage(ON_SHOW_DIALOG,"正在打印心电曲线,请耐心等待...").sendToTarget();
			if ("mhealth.printCurve.firstGroup".equals(action))
				mHandler.obtainMessage(ON_SHOW_DIALOG,"正在打印第一组(I,II,III)心电曲线...").sendToTarget();
			if ("mhealth.printCurve.secondGroup".equals(action))
				mHandler.obtainMessage(ON_SHOW_DIALOG,"正在打印第二组(aVR,aVL,aVF)心电曲线...").sendToTarget();
			if ("mhealth.printCurve.thirdGroup".equals(action))
				mHandler.obtainMessage(ON_SHOW_DIALOG,"正在打印第三组(V1,V2,V3)心电曲线...").sendToTarget();
			if ("mhealth.printCurve.forthGroup".equals(action))
				mHandler.obtainMessage(ON_SHOW_DIALOG,"正在打印第四组(V4,V5,V6)心电曲线...").sendToTarget();
			if ("mhealth.printCurve.parameter".equals(action))
				mHandler.obtainMessage(ON_SHOW_DIALOG,"打印机开始打印参数...").sendToTarget();
			if ("mhealth.print.finished".equals(action)) {
				mHandler.obtainMessage(ON_SHOW_DIALOG,"数据打印完成...").sendToTarget();
				mHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG,timeDelay);
                ToastHint.getInstance().showHint("数据打印完成");
            }
			if ("mhealth.print.Interrupted".equals(action)) {
				mHandler.obtainMessage(ON_SHOW_DIALOG,"数据打印中断，请重新打印!").sendToTarget();
				mHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG,timeDelay);
            }
			if ("mhealth.print.out.of.parer".equals(action)) {
				mHandler.obtainMessage(ON_SHOW_DIALOG,"打印机缺纸，请装纸后重试!").sendToTarget();
				mHandler.sendEmptyMessageDelayed(ON_HIDE_DIALOG,timeDelay);
            }
		}
	};
	/**
	 * Milliseconds a final print message stays before the dialog hides.
	 */
	private final int timeDelay = 1500;
	private void registerBroadcast(){
		// Registered in onCreate and unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("mhealth.printer.start.prepare.data");
		intentFilter.addAction("mhealth.printer.prepare.data.finished");
		intentFilter.addAction("mhealth.printer.start.connect");
		intentFilter.addAction("mhealth.printCurve.parameter");
		intentFilter.addAction("mhealth.print.finished");
		intentFilter.addAction("mhealth.printCurve");
		intentFilter.addAction("mhealth.printCurve.firstGroup");
		intentFilter.addAction("mhealth.printCurve.secondGroup");
		intentFilter.addAction("mhealth.printCurve.thirdGroup");
		intentFilter.addAction("mhealth.printCurve.forthGroup");
        intentFilter.addAction("mhealth.print.Interrupted");
        intentFilter.addAction("mhealth.print.out.of.parer");
        intentFilter.addAction("mhealth.horizontal.progressbar.start");
		registerReceiver(mReceiver, intentFilter);
	}

	protected void setBottomVisibility(boolean b) {
		mBottomLayout.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void setWeixinShareVisibility() {
        final String shareUrl = mWebView.getUrl();
        // The share button exists only while the current URL carries the share marker; it is built
        // once and reused.
        boolean canShare = !TextUtils.isEmpty(shareUrl) && shareUrl.contains(PAGE_CAN_SHARE_PARAM);
        if (canShare) {
            if (mWeixinShareTv == null) {
                mWeixinShareTv = new TextView(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(this, 50));
                mWeixinShareTv.setLayoutParams(layoutParams);
                int padding = DisplayUtil.dip2px(this, 10);
                mWeixinShareTv.setPadding(padding, 0, padding, 0);
                mWeixinShareTv.setText("分享");
                mWeixinShareTv.setTextColor(ContextCompat.getColor(this, R.color.main_blue));
                mWeixinShareTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mWeixinShareTv.setGravity(Gravity.CENTER_VERTICAL);
            }
            // The listener is set again on each page so it shares the URL and title of the page
            // just loaded.
            mWeixinShareTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSharePopupWindow == null)
                        mSharePopupWindow = new SharePopupWindow(BaseWebActivity.this);
                    mSharePopupWindow.showShare(new SharePopupWindow.ShareAppConfirmListener() {
                        @Override
                        public void onShareAppConfirmed(IShareUtil shareUtil) {
                            shareUtil.shareWebPage(BaseWebActivity.this, shareUrl, mWebView.getTitle());
                        }
                    });
                }
            });
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWeixinShareTv.getLayoutParams();
            // Passing 0 to addRule removes a rule: left of the print button when that is visible,
            // otherwise right-aligned in the title bar.
            if (printSettingTv.getVisibility() == View.VISIBLE) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.LEFT_OF, printSettingTv.getId());
            }else {
                layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            mWeixinShareTv.setLayoutParams(layoutParams);
            // Added only when not already a child, so reloads do not add it twice.
            if (-1 == mTitleLayout.indexOfChild(mWeixinShareTv))
                mTitleLayout.addView(mWeixinShareTv);
        } else {
            if (mWeixinShareTv != null)
                mTitleLayout.removeView(mWeixinShareTv);
        }
    }


    /**
     * 微信分享
     */
    private TextView mWeixinShareTv;

    /**
     * 打开蓝牙 扫描
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void openBluetooth() {
        /**
         * 开启蓝牙功能
         */
        if(BltManager.getInstance().enableBluetooth(this,666) == 1){
            // When enableBluetooth returns 1 scanning starts at once; an OK result for request 666
            // in onActivityResult also starts it.
            scanFirst();
        }

    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    public void onDenyLOCATION() {
        ToastHint.getInstance().showHint("拒绝了获取位置信息权限，该功能将无法使用");
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showNeverAskForLOCATION() {
        Toast.makeText(this, "请允许该应用使用位置权限，在权限管理中设置", Toast.LENGTH_SHORT).show();
    }


    private void visibilityDekaView(boolean visible) {
        // Visible shows the card button and hides the progress bar; hidden swaps them, showing
        // progress while scanning or bonding.
        if (dekaGetInfoTv == null || bltBondProgressBar == null) {
            return;
        }
        if (visible) {
            dekaGetInfoTv.setVisibility(View.VISIBLE);
            bltBondProgressBar.setVisibility(View.GONE);
        } else {
            dekaGetInfoTv.setVisibility(View.GONE);
            bltBondProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void showDekaView(boolean visible) {
        // Unlike visibilityDekaView, hiding here removes both the button and the progress bar.
        if (dekaGetInfoTv == null || bltBondProgressBar == null) {
            return;
        }
        if (visible) {
            dekaGetInfoTv.setVisibility(View.VISIBLE);
            bltBondProgressBar.setVisibility(View.GONE);
        } else {
            dekaGetInfoTv.setVisibility(View.GONE);
            bltBondProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(DekaContract.Presenter presenter) {

    }

    @Override
    public void showDescriptor(String descriptor) {

    }


    /**
     * Created only by initDeka; readDekaIbfo relies on it and desrotyBltAndDeka checks it.
     */
    private DekaContract.Presenter presenter;


    @OnClick(R.id.tv_deka_get_info)
    protected void onDekaGetInfoTv(){
        // The card button asks for location permissions and then turns on Bluetooth and starts the
        // scan.
        BaseWebActivityPermissionsDispatcher.openBluetoothWithCheck(this);
    }

    /**
     * Whether this screen offers the card reader at all; judgeShowDekaBtn returns it only when no
     * page rule hides the button.
     */
    private boolean showDekaBtn = false;

    private void initDekaAll() {
        if (judgeShowDekaBtn(null)) {
            initDeka();
        }
    }
    private boolean judgeShowDekaBtn(String url){
        // The given URL hides the button only by the share marker; the listed pages and monitoring
        // fragments are matched against the URL the screen opened with, not the given one.
        if(!TextUtils.isEmpty(url)&&url.contains(PAGE_CAN_SHARE_PARAM))
            return false;
        String[] infoPage = new String[]{"Newborn.html","ChildrenAid.htm","NewHighriskNeonates.html"};
        List<String> list = Arrays.asList(infoPage);
        for (String info : list) {
            if (mUrl.contains(info))
                return false;
        }
        for (String url1 : sosMonitoringUrlStr) {
            if (mUrl.contains(url1)){
                return false;
            }
        }
        return showDekaBtn;
    }
    public void initDeka() {
        //创建Deka对象
        visibilityDekaView(true);
        // The presenter gets this activity as its view, which is how setLoadingDialog and
        // showCardInfo are called back.
        presenter = new DekaPresenter(new DekaRepository(), this);

    }

    public void scanFirst(){
        // The stored reader MAC is loaded each time; none means scan and pick a device, otherwise
        // bond with it directly.
        DeKaManager.getInstance().setDekaMacAddress(SharedPreferencesHelper.getInstance().getDekaMacStr());
        if (TextUtils.isEmpty(DeKaManager.getInstance().getDekaMacAddress())) {
            bt_scan();
        } else {
            bondOnly();
        }
    }
    /**
     * The two flags keep the scan and bond callbacks from showing the button while the other is
     * still running.
     */
    private boolean scaningFlag = false;
    private boolean bindingFlag = false;
    private static final String BLT_FRAGMENT_DIALOG = "blt_fragment_dialog";
    private BltDialogFragment bltDialogFragment;
    public void bt_scan() {
        //发现扫描回调
        //弹出对话框
        bltDialogFragment = BltDialogFragment.newInstance();
        BltScanRuleConfig bltScanRuleConfig = new BltScanRuleConfig.Builder()
                .setScanMode("scan") //设置扫描模式
                .build();
        BltManager.getInstance().scan(bltScanRuleConfig, new BltScanCallback() {
            @Override
            public void onScanFinished(List<BltDevice> scanResultList) {
                //扫描结束,结果都在扫描结果集里面
                BltLog.e("onScanFinished...");
                // At the end of a scan the button comes back unless a bond is still in progress.
                scaningFlag = false;
                if (!bindingFlag) {
                    visibilityDekaView(true);
                }
            }

            @Override
            public void onScanResult(BltDevice bltDevice) {
                //持续扫描结果回调  扫描结果逐个返回
                BltLog.e("onScanResult..." + bltDevice.toString());
                BluetoothClass bluetoothClass = bltDevice.getDevice().getBluetoothClass();
                BltManager.getInstance().getBluetoothDeviceServiceClass(bluetoothClass);
            }

            @Override
            public void onScanStarted(boolean success) {
                //开始扫描,异步操作，扫描结果由回调返回
                BltLog.e("onScanStarted..." + success);
                scaningFlag = true;
                visibilityDekaView(false);
                // Shows the dialog only if it is neither already showing nor already added.
                if (bltDialogFragment != null && bltDialogFragment.getDialog() != null && bltDialogFragment.getDialog().isShowing() && !bltDialogFragment.isRemoving()) {
                    //弹框已显示
                } else {
                    //显示弹框之前 先判断是否显示了
                    if (bltDialogFragment.isAdded()) {

                    } else {
                        BltLog.e("isAdded..." + bltDialogFragment.isAdded());
                        bltDialogFragment.show(BaseWebActivity.this.getSupportFragmentManager(), BLT_FRAGMENT_DIALOG);
                        BltLog.e("isAdded..." + bltDialogFragment.isAdded());
                    }
                }

            }

            @Override
            public void onScanningFilter(BltDevice devices) {
                //filter
                BltLog.e("onScanningFilter..." + devices.toString());
                try {
                    // Devices are listed only while the dialog is showing; exceptions here are
                    // printed and the scan goes on.
                    if (bltDialogFragment != null && bltDialogFragment.getDialog() != null && bltDialogFragment.getDialog().isShowing() && !bltDialogFragment.isRemoving()) {
                        //弹框已显示
                        BluetoothClass bluetoothClass = devices.getDevice().getBluetoothClass();
                        // Devices whose class bits under mask 0x00ffe000 equal 0x00240000 go to
                        // the top of the list, all others to the bottom.
                        if (bluetoothClass != null && (bluetoothClass.hashCode() & 0x00ffe000) == 0x00240000) {
                            //位于列表最上方
                            bltDialogFragment.addBltDeviceToFirst(devices);
                        } else {
                            //其它设备 位于列表底部
                            bltDialogFragment.addBltDevice(devices);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onBltDialogSelected(BltDevice item) {
        //设备选中单击
        BltManager.getInstance().stopScan();
        String mac = item.getMac();
        DeKaManager.getInstance().setDekaMacAddress(mac);
        bltDialogFragment.dismiss();
        bondOnly();
    }

    private void desrotyBltAndDeka() {
        if (presenter != null) {
            BltManager.getInstance().scanUnRegisterCallback();
            BltManager.getInstance().bondUnRegisterCallback();
            presenter.onDestory();
        }
    }

    public void bondOnly() {
        // An empty or malformed MAC is cleared from memory and storage so the next click scans
        // again.
        final String macAddress = DeKaManager.getInstance().getDekaMacAddress();
        if (!TextUtils.isEmpty(macAddress) && CommonUtil.isBluetoothMac(macAddress)) {
            final BluetoothDevice remoteDevice = BltManager.getInstance().getBluetoothAdapter()
                    .getRemoteDevice(macAddress);
            // An already-bonded device skips pairing and goes straight to the card read.
            if (remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                //调用读取德卡接口
                readDekaIbfo();
                return;
            }
            /*** 配对 建立蓝牙连接 **/
            BltManager.getInstance().bond(macAddress, new BltBondCallback() {

                @Override
                public void onBondBonding(BluetoothDevice device) {
                    Log.e(TAG, "onBondBonding()...");
                    // Bonding shows a pairing dialog and, unless a scan is running, the progress
                    // bar.
                    bindingFlag = true;
                    if (!scaningFlag) {
                        visibilityDekaView(false);
                    }
                    showDialog("正在与设备配对", true);
                }

                @Override
                public void onBondBonded(BluetoothDevice device) {
                    Log.e(TAG, "onBondBonded()...");
                    bindingFlag = false;
                    //调用读取德卡接口
                    readDekaIbfo();
                }

                @Override
                public void onBondCancel(BluetoothDevice device, boolean successed) {
                    Log.e(TAG, "onBondCancel()...");
                    // A cancelled bond clears the stored MAC so the next click scans again; the
                    // failure text is hidden after 1500 ms.
                    bindingFlag = false;
                    //显示配对失败
                    showDialog("与设备配对失敗");
                    if (!scaningFlag) {
                        visibilityDekaView(true);
                    }
                    // 重置按钮点击事件，重新扫描连接
                    DeKaManager.getInstance().setDekaMacAddress("");
                    SharedPreferencesHelper.getInstance().setDekaMacStr("");
                    //关闭loading
                    dekaGetInfoTv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideDialog();
                        }
                    }, 1500);

                }
            });
        } else {
            Toast.makeText(getApplication(), "MAC地址无效", Toast.LENGTH_SHORT).show();
            // 重置按钮点击事件，重新扫描连接
            DeKaManager.getInstance().setDekaMacAddress("");
            SharedPreferencesHelper.getInstance().setDekaMacStr("");
        }
    }

    public void readDekaIbfo() {
        // Reads three card types in turn, each wrapped in its own OPEN and CLOSE step; results
        // arrive through setLoadingDialog and showCardInfo.
        presenter.onReadCardInfo(0, false, new LinkedList<IDeKaManager.Type>(Arrays.asList(
                IDeKaManager.Type.OPEN,
                IDeKaManager.Type.IDCard,
                IDeKaManager.Type.CLOSE,
                IDeKaManager.Type.OPEN,
                IDeKaManager.Type.SSCard,
                IDeKaManager.Type.CLOSE,
                IDeKaManager.Type.OPEN,
                IDeKaManager.Type.SMCard,
                IDeKaManager.Type.CLOSE
        )));
    }

    /**
     * Count of consecutive read or connect failures; two in a row reset the reader.
     */
    private int resetCount = 0;

    @Override
    public void setLoadingDialog(boolean show, final String text) {
        // The text is shown in both cases; a false show means reading ended, and the follow-up
        // runs 1000 ms later.
        showDialog(text);
        if (!show) {
            //结束读卡
            if (dekaGetInfoTv != null) {
                dekaGetInfoTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Two failures in a row, e.g. "获取卡片信息失败" and then "与德卡设备连接失败", clear the
                        // saved MAC, ask for another reader and start a new scan; any other final
                        // text resets the count.
                        if (text.equals("获取卡片信息失败") || text.equals("与德卡设备连接失败")) {
                            resetCount++;
                            if (2 == resetCount) {
                                resetCount = 0;
                                DeKaManager.getInstance().setDekaMacAddress("");
                                SharedPreferencesHelper.getInstance().setDekaMacStr("");
                                ToastHint.getInstance().showHint("请重新选择读卡器");
                                scanFirst();
                            }
                        } else {
                            resetCount = 0;
                        }
                        // Only a successful read stores the current MAC, so a reader picked from
                        // the dialog is remembered from then on.
                        if (text.equals("获取卡片信息成功")) {
                            if (!TextUtils.isEmpty(DeKaManager.getInstance().getDekaMacAddress()))
                                SharedPreferencesHelper.getInstance().setDekaMacStr(DeKaManager.getInstance().getDekaMacAddress());
                        }
                        hideDialog();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void showCardInfo(DekaContract.DekaCardInfo cardInfo) {
        // A null result sends nothing to the page.
        if(cardInfo == null){
            return;
        }
        showWebCardInfo(cardInfo.name,cardInfo.age,cardInfo.sex,cardInfo.id);
    }

    /**
     * 调用web方法，显示读卡信息
     */
    public void showWebCardInfo(final String cardName, final String cardAge, final String cardSex, final String idCard) {
        // Presenter callbacks may come from another thread; the call is posted to the UI thread
        // and re-entered there, since the WebView must be used on that thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showWebCardInfo(cardName, cardAge, cardSex, idCard);
                }
            });
            return;
        }
        try {
            // Non-empty name, age and sex are trimmed, and empty or null ones pass as they are;
            // the ID number is sent untrimmed to the page's showCSUserInfo handler, whose reply is
            // only logged.
            final JSONObject json = new JSONObject()
                    .put("name", TextUtils.isEmpty(cardName) ? cardName : cardName.trim())
                    .put("age", TextUtils.isEmpty(cardAge) ? cardAge : cardAge.trim())
                    .put("sex", TextUtils.isEmpty(cardSex) ? cardSex : cardSex.trim())
                    .put("idCard", idCard);

            if (mWebView != null) {
                mWebView.callHandler("showCSUserInfo", json.toString(), new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Log.e("deka", "onCallBack data: " + data);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
