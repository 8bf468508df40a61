/*
 * Acts as the process-wide singleton that starts the app's background machinery and routes server
 * pushes to the UI. onCreate builds the HTTP manager and network listener, registers the attach
 * and call-upload receiver, binds the TCP, recording and (below Android N) gray services, and
 * schedules a repeating alarm whose broadcast rebinds or checks the TCP service. Once the TCP
 * service binds, pushDataListener stores incoming messages, updates the unread map, stops
 * recording or VoIP when needed, posts notifications and refreshes one-key alerts.
 * pushDataRingListener opens the ringing screen. Offline call upload pairs an Emergency from
 * addEmergencyToCallUpload with a type-106 push on mCallUploadHandler, then posts it through
 * attachDeviceReceiver.
 */
package com.galsadex.mworkstation;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.dorrovik.bluetoothutils.BltManager;
import com.dorrovik.dekalibrary.deka.manager.DeKaManager;
import com.facebook.stetho.Stetho;
import com.iflytek.cloud.SpeechUtility;
import com.galsadex.mworkstation.activity.CallRingActivity;
import com.galsadex.mworkstation.activity.LoginActivity;
import com.galsadex.mworkstation.activity.VoiceCaseActivity;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.agora.openvcall.model.WorkerThread;
import com.galsadex.mworkstation.bluetooth.bltconnect.BltService;
import com.galsadex.mworkstation.common.ViseContext;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.database.manager.CallUploadUrlManager;
import com.galsadex.mworkstation.database.manager.ManualInputManager;
import com.galsadex.mworkstation.database.manager.ScanHistoryManager;
import com.galsadex.mworkstation.database.manager.SosMsgManager;
import com.galsadex.mworkstation.database.manager.UnReadMessagesManager;
import com.galsadex.mworkstation.database.util.DaoManager;
import com.galsadex.mworkstation.entity.CallUploadUrl;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.ManualInputEntity;
import com.galsadex.mworkstation.entity.NetworkSwitchEntity;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.ScanHistoryEntity;
import com.galsadex.mworkstation.entity.chat.Doctor;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.chat.SosMsgCreator;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.entity.chat.UnReadMessages;
import com.galsadex.mworkstation.entity.chat.VideoMsg;
import com.galsadex.mworkstation.entity.dao.DaoSession;
import com.galsadex.mworkstation.http.HttpRequestManager;
import com.galsadex.mworkstation.http.OkHttpClientManager;
import com.galsadex.mworkstation.record.AudioServer;
import com.galsadex.mworkstation.server.GrayService;
import com.galsadex.mworkstation.server.VoipFloatService;
import com.galsadex.mworkstation.tcp.DataSendHelper;
import com.galsadex.mworkstation.tcp.DataSender;
import com.galsadex.mworkstation.tcp.EmergencyNetworkConnectivityListener;
import com.galsadex.mworkstation.tcp.TCPCommunicationService;
import com.galsadex.mworkstation.utils.FileUtils;
import com.galsadex.mworkstation.utils.NotficationsHelper;
import com.galsadex.mworkstation.utils.ParamUtil;
import com.galsadex.mworkstation.utils.PollingOneKeyNotification;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.galsadex.mworkstation.video.JianXiCamera;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the network status callback so that this instance can register itself with
 * mNetworkListener, which initX5 does when no network is available.
 */
public class MyApplication extends Application implements EmergencyNetworkConnectivityListener.NetStatuscallback {
    /**
     * Sent by sendCallUploadBroadcast with the emergency id in the "meid" extra.
     * attachDeviceReceiver handles it by posting that emergency's upload JSON.
     */
    public static final String ACTION_CALL_UPLOAD = "com.galsadex.mworkstation.call_upload";
    /**
     * Sent by pushDataListener when a type-200 push comes from the logged-in doctor. The emergency
     * id travels in the "attachID" extra and starts device auto-binding in attachDeviceReceiver.
     */
    public static final String ATTACH_DEVICE_ACTION = "com.galsadex.mworkstation.attach.device";
    /*当前在哪个急诊聊天窗口*/
    public static long currentShowID = -1;
    /*当前所加入的房间号*/
    public static volatile long isJoin = -1;
    /**
     * getAllEmergencyNotRead compares the stored online flag with this value. While the flag
     * equals it, the unread map is rebuilt on every call instead of being reused.
     */
    public static final String OFFLINE = "0";
    /*当前急救id*/
    public static volatile long sosid;
    /*当前急救窗口是否显示*/
    public static volatile boolean aidShow;
    /*是否在拨号界面*/
    public static boolean CALLRING;
    /*是否在视频聊天界面*/
    public static boolean CHATVIDEO;
    public static final String VIDEO_MSG_COMING = "com.galsadex.mworkstation.video.msg.coming";
    public static final String VIDEO_MSG_ENDING = "com.galsadex.mworkstation.video.msg.ending";
    public static final boolean isTestUseC30Function = true;
    /**
     * Together with CALLRING and CHATVIDEO, this feeds isVideoBusy. pushDataListener stops the
     * VoIP service on removal or end only while this is true.
     */
    public static boolean WINDOWFLOAT;
    /**
     * Maps emergency id to unread count. Null means not loaded: getEmergencyNotRead then returns 0
     * and setEmergencyNotRead drops updates until getAllEmergencyNotRead creates the map.
     */
    public volatile HashMap<Long, Long> notReadNumList;
    public EmergencyNetworkConnectivityListener mNetworkListener;
    /**
     * Set to true when the background static preinstall in initX5Static returns, whatever boolean
     * that call produced.
     */
    public static boolean X5_INIT_STATIC = false;
    private TCPCommunicationService mTcpService;
    private GrayService grayService;
    private AudioServer recordServer;
    private VoipFloatService voipFloatService;
    private HttpRequestManager requestManager;
    /*当前聊天频道名称*/
    private String currentChannelName;
    /*通话时医生列表*/
    private ArrayList<OurDoctor> mgroup;
    /**
     * Binding is asynchronous, so stratVoipServer stashes the channel, doctor group and video flag
     * here. voipServerConn then hands them to the service once it connects.
     */
    private String channleName;
    private boolean vedioState = true;
    private List<TCPCommunicationService.PushDataListener> mPushDataListeners;
    /**
     * Repeat interval, in milliseconds, of the heartbeat alarm set in startAlarmPush: 60000 ms is
     * one minute.
     */
    private final long INTERVAL_MILLIS = 60000;
    private boolean isUpdate = false;
    long currrentTime;
    private NotficationsHelper notficationsFactory;
    /*医生信息帮助类*/
    private SharedPreferencesHelper helper;
    /*视频通信时的急救信息*/
    private SosMsg mVideoMsg;
    /*离线通话上传: 离线通话的急救ids*/
    private LinkedHashMap<Long, Emergency> mEmergenciesToCallUpload = new LinkedHashMap<>();
    /**
     * Holds ids of type-106 pushes that arrived before their Emergency was added.
     * CODE_ADD_EMERGENCY checks this set so the upload still fires when the push comes first.
     */
    private Set<Long> mAddDocsMsgIdSet = new TreeSet<>();
    private Emergency mCurrentEmergency;//电子病例
    private Emergency mRecordingEmergency;//录音中急诊信息
    private IWXAPI mWxApi;
    private Tencent mTencent;
    /**
     * Handles the heartbeat alarm broadcast. If the TCP service is not bound it starts a bind;
     * otherwise it asks the bound service to check its state. registerReceive registers it from
     * startAlarmPush.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.galsadex.mCPC.tcp.tcpcommunicationservice".equals(intent.getAction())) {
                if (mTcpService == null) {
                    startTCPService();
                } else {
                    mTcpService.checkState();
                }
            }
        }
    };
    /**
     * Gates addNotification. reLogin clears it so no notifications appear after a forced logout,
     * and setNotification turns it back on.
     */
    private volatile boolean isNotification = true;
    private static MyApplication instance;
    /**
     * The what codes for mCallUploadHandler: one for a type-106 push id, one for a locally added
     * Emergency.
     */
    private static final int CODE_ADD_DOCS_MSG = 698;
    private static final int CODE_ADD_EMERGENCY = 699;
    /**
     * Joins two events that can come in either order on one thread, so the map and the set change
     * only there. Example: the push for meid 42 arrives first, so 42 goes into the set; when
     * Emergency 42 is added later, it is found in the set and the broadcast fires. If the
     * emergency comes first, the later push finds it in the map and broadcasts at once.
     */
    private Handler mCallUploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CODE_ADD_DOCS_MSG: {
                    long meId = (long) msg.obj;
                    // The emergency is already known, so the upload can start now. Otherwise the
                    // id is remembered until the matching Emergency arrives.
                    if (mEmergenciesToCallUpload.get(meId) != null) {
                        sendCallUploadBroadcast(meId);
                    } else {
                        mAddDocsMsgIdSet.add(meId);
                    }
                    break;
                }
                case CODE_ADD_EMERGENCY: {
                    Emergency emergency = (Emergency) msg.obj;
                    mEmergenciesToCallUpload.put(emergency.getID(), emergency);
                    if (mAddDocsMsgIdSet.contains(emergency.getID())) {
                        sendCallUploadBroadcast(emergency.getID());
                    }
                    break;
                }
            }
        }
    };
    private ServiceConnection mBltServiceConnection;
    private BltService mBltService;
    private AudioManager audioManager;
    private List<ManualInputEntity> mBindDeviceList;

    /**
     * Assigning the singleton in the constructor makes getInstance usable before onCreate runs.
     */
    public MyApplication() {
        instance = this;
    }

    public List<ManualInputEntity> getBindDeviceList() {
        return mBindDeviceList;
    }

    /**
     * 点击呼叫病患后，该值为不为null
     *
     * @return
     */
    public Emergency getRecordingEmergency() {
        return mRecordingEmergency;
    }

    public void setRecordingEmergency(Emergency recordingEmergency) {
        this.mRecordingEmergency = recordingEmergency;
    }

    /**
     * True while the ringing screen, a video chat or the VoIP float window is active. It is used
     * to suppress incoming rings and one-key refreshes.
     */
    public boolean isVideoBusy() {
        return CALLRING || CHATVIDEO || WINDOWFLOAT;
    }

    public void setVideoMsg(SosMsg msg) {
        this.mVideoMsg = msg;
    }

    public SosMsg getVideoMsg() {
        return mVideoMsg;
    }

    public Emergency getCurrentEmergency() {
        return mCurrentEmergency;
    }

    public void setCurrentEmergency(Emergency emergency) {
        this.mCurrentEmergency = emergency;
    }

    public IWXAPI getWxApi() {
        return mWxApi;
    }

    public Tencent getTencent() {
        return mTencent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Created first because the call-upload receiver and handleOneKeyNotification both call
        // requestManager.
        requestManager = new HttpRequestManager();
        NetConfig.updateConfigPath();
        //调试数据库 chromediavtool
        Stetho.initializeWithDefaults(this);
        notficationsFactory = new NotficationsHelper(this);
        // Listening starts here so that isNetAvailable and initX5 can query connectivity later.
        mNetworkListener = new EmergencyNetworkConnectivityListener(getApplicationContext());
        mNetworkListener.startListening();
        mPushDataListeners = new ArrayList<>();
        // The receiver for the attach and call-upload actions is registered before any service
        // binds, so broadcasts sent from push callbacks already have a handler.
        registAttachBroacast();
        // Binding is asynchronous: mTcpService and recordServer stay null until their
        // ServiceConnection callbacks run.
        startTCPService();
        startRecordServer();
        ViseContext.getInstance().init(this);
        // Starts the one-minute heartbeat alarm, which also registers the receiver that keeps the
        // TCP service bound.
        startAlarmPush();
        // The static X5 preinstall runs on its own thread, so onCreate does not wait for it.
        initX5Static();
        mBindDeviceList = new ArrayList<>();
        // Has effect only on devices below Android N; see startGrayService.
        startGrayService();
        initSmallVideo();
        //语音合成的初始化
        StringBuilder param = new StringBuilder();
        param.append("appid=");
        param.append("YOUR_IFLYTEK_APP_ID");
        // The speech SDK takes its settings as one "key=value" parameter string, which is why the
        // id is appended after "appid=".
        SpeechUtility.createUtility(MyApplication.this, param.toString());

        // The same app id is passed both when creating the WeChat API object and when registering
        // the app with it.
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

        DeKaManager.getInstance().init(this);
        BltManager.getInstance().init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, ahead of onCreate, so classes in secondary
        // dex files can be loaded during the rest of startup.
        MultiDex.install(this);
    }

    /**
     * One filter covers both actions, so attachDeviceReceiver must tell them apart by the intent
     * action.
     */
    public void registAttachBroacast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ATTACH_DEVICE_ACTION);
        intentFilter.addAction(ACTION_CALL_UPLOAD);
        registerReceiver(attachDeviceReceiver, intentFilter);
    }

    /**
     * The attach branch goes through the default scan histories. For each device id containing
     * "R3A" or "RLT", it registers an AutoBindSendDataListener and sends a bind message for the
     * emergency in "attachID". The call-upload branch posts the queued emergency's JSON to the
     * upload endpoint.
     */
    BroadcastReceiver attachDeviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ATTACH_DEVICE_ACTION.equals(intent.getAction())) {

                List<ScanHistoryEntity> histories = ScanHistoryManager.queryScanHistoryByDefault(true);
                if (histories != null && histories.size() > 0) {
                    for (ScanHistoryEntity entity : histories) {
                        String deviceNumber = entity.getDeivceId();
                        if (deviceNumber.contains("R3A") || deviceNumber.contains("RLT")) {
                            // The extra is read inside the loop but is the same for every entry.
                            // When it is missing (-1), a toast is shown and the return skips all
                            // remaining entries.
                            long attachMeid = intent.getLongExtra("attachID", -1);
                            if (-1 == attachMeid) {
                                ToastHint.getInstance().showHint("未获取到急救信息！");
                                return;
                            } else {
                                // The listener is registered before the bind message is sent so
                                // that the server's reply is not missed.
                                DataSendHelper.getInstance().registerSendDataListener(new AutoBindSendDataListener(entity));
                            }
                            SosMsg sosMsg = SosMsgCreator.getInstance().createBindDeviceMsg(deviceNumber, attachMeid);
                            DataSender.getInstance().sendDataDevices(sosMsg);
                        }
                    }
                }
            } else if (ACTION_CALL_UPLOAD.equals(intent.getAction())) {
                long meId = intent.getLongExtra("meid", -1);
                Emergency emergency = mEmergenciesToCallUpload.get(meId);
                if (emergency != null) {
                    mEmergenciesToCallUpload.remove(meId);
                    mAddDocsMsgIdSet.remove(meId);
                    // When the JSON comes back null, nothing is posted, and the emergency has
                    // already been dropped from the queue.
                    String uploadJson = ParamUtil.getJsonForUpload(emergency);
                    if (uploadJson != null) {
                        CallUploadUrl upLoadUrl = CallUploadUrlManager.getCallUploadUrlByDocid();
                        String url;
                        // A stored upload url not ending in "/" gets one appended before
                        // "API/Medical/Upload". One already ending in "/" gets only the path, so
                        // the result never has a double slash.
                        if (upLoadUrl != null && !TextUtils.isEmpty(upLoadUrl.getUrl())) {
                            url = upLoadUrl.getUrl();
                            url += (upLoadUrl.getUrl().endsWith("/") ? "" : "/");
                            url += "API/Medical/Upload";
                        } else {
                            // This fallback is used when no upload url is stored or the stored url
                            // is empty.
                            url = NetConfig.getBasePath() + "API/Medical/Upload";
                        }
                        getRequestManager().postWithJson(url, uploadJson, new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                Log.e("callUploadOnCreate", "onError\n" + e.toString());
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Only StatusCode 200 counts as success; any other code shows
                                    // the server's Msg. A body that is not JSON only prints a
                                    // stack trace.
                                    if (200 != jsonObject.getInt("StatusCode")) {
                                        ToastHint.getInstance().showHint(jsonObject.getString("Msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }
    };

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public HttpRequestManager getRequestManager() {
        return requestManager;
    }

    public String getCurrentChannelName() {
        return currentChannelName;
    }

    public void setCurrentChannelName(String currentChannelName) {
        this.currentChannelName = currentChannelName;
    }

    /**
     * Stores the call parameters, then binds VoipFloatService. The float view and video start only
     * inside voipServerConn.onServiceConnected, once binding completes.
     */
    public void stratVoipServer(ArrayList<OurDoctor> mgroup, String channleName, boolean state) {
        this.mgroup = mgroup;
        this.channleName = channleName;
        this.vedioState = state;
        ComponentName componentName = new ComponentName(this.getPackageName(), VoipFloatService.class.getName());
        Intent intent = new Intent(this, VoipFloatService.class);
        intent.setComponent(componentName);
        bindService(intent, voipServerConn, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection voipServerConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                // Any failure while casting or starting the view is swallowed, leaving
                // voipFloatService as whatever was assigned before the failure.
                VoipFloatService.LocalBinder localBinder = (VoipFloatService.LocalBinder) binder;
                voipFloatService = localBinder.getService();
                voipFloatService.startServerViewAndVideo(mgroup, channleName, vedioState);
            } catch (Exception e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            voipFloatService = null;
        }
    };

    public VoipFloatService getVoipFloatService() {
        return voipFloatService;
    }

    /**
     * Does nothing unless the service is bound. Otherwise it stops the service's work and forgets
     * the channel and group, but keeps the binding and the voipFloatService reference.
     */
    public void stopVoipServer() {
        if (voipFloatService != null) {
            voipFloatService.stopServer();
            channleName = null;
            mgroup = null;
        }
    }

    /**
     * Reverses onCreate's registrations: it stops network listening, unregisters both receivers
     * and removes the push listener from the TCP service.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        if (mNetworkListener != null) {
            mNetworkListener.stopListening();
        }
        if (attachDeviceReceiver != null) {
            unregisterReceiver(attachDeviceReceiver);
        }
        unregisterPushListener(pushDataListener);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * The TCP service must already be bound; otherwise the call does nothing. That is why
     * mServiceConnection registers pushDataListener only after it connects.
     */
    public void registerPushListener(TCPCommunicationService.PushDataListener pushDataListener) {
        if (mTcpService != null && pushDataListener != null) {
            mTcpService.registerPushDataListener(pushDataListener);
        }
    }

    public void unregisterPushListener(
            TCPCommunicationService.PushDataListener pushDataListener) {
        if (mTcpService != null && pushDataListener != null) {
            mTcpService.unregisterPushDataListener(pushDataListener);
        }
    }

    /**
     * When the service is not bound, this starts a bind and still returns null on this call. A
     * non-null result comes only after recordServerConn has connected.
     */
    public AudioServer getRecordServer() {
        if (null == recordServer) {
            startRecordServer();
        }
        return recordServer;
    }

    /**
     * Like getRecordServer, this may return null right after starting a bind; callers that use the
     * result at once need the service already bound.
     */
    public TCPCommunicationService getTcpService() {
        if (mTcpService == null) {
            startTCPService();
        }
        return mTcpService;
    }

    /**
     * The new network config is applied before the TCP service's checkOut and before resetting
     * DataSendHelper.
     */
    public void switchNetChannel(NetworkSwitchEntity httpUrl) {
        NetConfig.switchNetConfig(httpUrl);
        getTcpService().checkOut();
        DataSendHelper.getInstance().resetData();
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mTcpService = null;
        }

        // Once bound, the general push listener and the ring listener are attached. If the binder
        // cast or registration fails, the bind is simply started again.
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                TCPCommunicationService.LocalBinder localBinder = (TCPCommunicationService.LocalBinder) binder;
                mTcpService = localBinder.getService();
                registerPushListener(pushDataListener);
                getTcpService().registerPushRingDataListener(pushDataRingListener);
            } catch (Exception e) {
                startTCPService();
            }
        }
    };


    /**
     * Mirrors mServiceConnection for GrayService: the reference is stored on connect, any
     * exception triggers a rebind, and the field is nulled on disconnect.
     */
    private ServiceConnection grayServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                GrayService.LocalBinder localBinder = (GrayService.LocalBinder) binder;
                grayService = localBinder.getService();
            } catch (Exception e) {
                startGrayService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            grayService = null;
        }
    };

    public GrayService getGrayService() {
        if (grayService == null) {
            startGrayService();
        }
        return grayService;
    }

    private ServiceConnection recordServerConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                AudioServer.LocalBinder localBinder = (AudioServer.LocalBinder) binder;
                recordServer = localBinder.getService();
            } catch (Exception e) {
                startRecordServer();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            recordServer = null;
        }
    };

    //重新登陆
    public boolean reLogin(int errorCode) {
        if (helper == null) {
            helper = SharedPreferencesHelper.getInstance();
        }
        if ((4 == errorCode || 2 == errorCode) && SharedPreferencesHelper.getInstance().isLogin()) {
            // 已经掉线，提示重新登录
            ToastHint.getInstance().showHint("当前用户已掉线,请重新登录");
            reLogin();
            return true;
        }

        return false;
    }

    /**
     * Logs out of the TCP service, or starts binding it if unbound. It then clears notifications,
     * blocks new ones, stops one-key polling, marks the user logged out, closes every activity and
     * opens LoginActivity.
     */
    public void reLogin() {
        if (helper == null) {
            helper = SharedPreferencesHelper.getInstance();
        }

        if (mTcpService != null) {
            mTcpService.logout();
        } else {
            getTcpService();
        }

        if (notficationsFactory != null) {
            notficationsFactory.cancel();
        }

        isNotification = false;
        PollingOneKeyNotification.getInstance().cancel();
        helper.updateLogin(false);

        AppManager.getInstance().finishAllActivity();
        Intent intent = new Intent(this, LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void setNotification(boolean isNotification) {
        this.isNotification = isNotification;
    }

    /**
     * Posts only while isNotification is true, so nothing appears between reLogin and the next
     * setNotification(true).
     */
    public void addNotification(SosMsg sosMsg) {
        if (isNotification) {
            notficationsFactory.addNotification(sosMsg);
        }
    }

    public void cancalNotification(long id) {
        notficationsFactory.cancel(id);
    }

    public void cancalAllNotification() {
        notficationsFactory.cancel();
    }

    /**
     * 开启定时器
     */
    public void startAlarmPush() {
        stopAlarmPush();
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.galsadex.mCPC.tcp.tcpcommunicationservice");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.setRepeating(AlarmManager.RTC_WAKEUP, 1000, INTERVAL_MILLIS,
                pendingIntent);
        registerReceive();
    }

    /**
     * 停止定时器，即心跳包
     */
    public void stopAlarmPush() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.galsadex.mCPC.tcp.tcpcommunicationservice");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pendingIntent);
    }

    /**
     * 启动录音服务
     */
    public void startRecordServer() {
        ComponentName componentName = new ComponentName(this.getPackageName(), AudioServer.class.getName());
        Intent intent = new Intent(this, AudioServer.class);
        intent.setComponent(componentName);
        bindService(intent, recordServerConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 开启连接服务
     */
    public void startTCPService() {
        ComponentName componentName = new ComponentName(this.getPackageName(), TCPCommunicationService.class.getName());
        Intent intent = new Intent(this, TCPCommunicationService.class);
        intent.setComponent(componentName);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * 开启守护进程
     */
    public void startGrayService() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            ComponentName componentName = new ComponentName(this.getPackageName(), GrayService.class.getName());
            Intent intent = new Intent(this, GrayService.class);
            intent.setComponent(componentName);
            bindService(intent, grayServiceConn, Context.BIND_AUTO_CREATE);
            startService(new Intent(this, GrayService.class));
        }
    }

    public void registerReceive() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galsadex.mCPC.tcp.tcpcommunicationservice");
        this.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

    }

    public EmergencyNetworkConnectivityListener getNetworkListener() {
        return mNetworkListener;
    }

    @Override
    public void networkAvailable(int avaliableCode) {
    }

    @Override
    public void networkError() {

    }

    public boolean isNetAvailable() {
        return mNetworkListener.networkIsAvailable();
    }

    /**
     * True only for a type-107 message whose doctor list contains the logged-in doctor.
     * pushDataListener uses this to detect that the doctor was removed from a group.
     */
    public boolean isContianMe(SosMsg msg) {
        if (msg.getType() != 107) {
            return false;
        } else {
            return isMydoc(msg);
        }
    }

    /**
     * Returns false for a null or empty doctor list or when no doctor id is stored. Otherwise it
     * compares each listed doctor's id as a string with the stored id.
     */
    public boolean isMydoc(SosMsg msg) {

        if (msg.getDoclst() == null || msg.getDoclst().size() == 0) {
            return false;
        }

        String docid = SharedPreferencesHelper.getInstance().getDocid();
        if (TextUtils.isEmpty(docid)) {
            return false;
        }
        List<Doctor> list = msg.getDoclst();
        for (Doctor doctor : list) {
            if (docid.equals(doctor.getDocid())) {
                return true;
            }

        }

        return false;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Case-update types (see isUpdateCase) notify only when the case-update preference is on;
     * every other type always notifies.
     */
    public boolean isShouldNotice(int type) {
        if (isUpdateCase(type)) {
            if (SharedPreferencesHelper.getInstance().isCaseUpdateNotice()) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Refreshes the one-key alert list from the server unless a video session is busy. Type 207
     * and removal messages refresh only when AlertMessaeActivity is not on top. Type 123 refreshes
     * only when its docid equals the logged-in doctor. Type 122 refreshes otherwise
     * unconditionally.
     */
    public void handleOneKeyNotification(SosMsg msg) {

        if (msg == null) {
            return;
        }
        if (msg.getType() == 207 || isContianMe(msg)) {
            if (isVideoBusy()) {
                return;
            } else {
                if (!AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals("AlertMessaeActivity")) {
                    requestManager.getOneKeyNotificationList();
                }
            }
        } else if ((msg.getType() == 123)) {

            if (!isVideoBusy()) {
                String docid = SharedPreferencesHelper.getInstance().getDocid();
                if (TextUtils.isEmpty(docid)) {
                    return;
                }
                // Integer.valueOf assumes the stored doctor id is numeric; a non-numeric id would
                // throw NumberFormatException here.
                if (msg.getDocid() == Integer.valueOf(docid).intValue()) {
                    requestManager.getOneKeyNotificationList();
                }
            }
        } else if (msg.getType() == 122) {
            if (isVideoBusy()) {
            } else {
                requestManager.getOneKeyNotificationList();
            }
        }
    }

    /**
     * Setting the map to null makes the next getAllEmergencyNotRead rebuild it. Until then, reads
     * return 0 and writes are ignored.
     */
    public void clearEmergencyNotRead() {
        if (notReadNumList != null) {
            notReadNumList.clear();
            notReadNumList = null;
        }
    }

    /**
     * Reuses the existing map when it exists, the user is not offline and again is false.
     * Otherwise it makes sure the map exists, builds one unread row per emergency and writes all
     * rows in a single insertOrReplace transaction. An empty list leaves an empty, non-null map.
     */
    public void getAllEmergencyNotRead(List<Emergency> list, boolean again) {
        if (notReadNumList != null && !OFFLINE.equals(SharedPreferencesHelper.getInstance().getOnline()) && !again) {
            return;
        }
        if (notReadNumList == null) {
            notReadNumList = new HashMap<Long, Long>();
        }
        if (list == null || list.size() == 0) {
            return;
        }

        List<UnReadMessages> all = new ArrayList<UnReadMessages>();
        for (int i = 0; i < list.size(); i++) {
            UnReadMessages unReadMessages = UnReadMessagesManager.insertUnReadMessages(notReadNumList, list.get(i).getID(), list.get(i).getMessages());
            if (unReadMessages != null) {
                all.add(unReadMessages);
            }
        }
        Log.e("DbTime", "unreadMsg size : " + all.size());

        UnReadMessagesManager.getUnReadMessagesDao().insertOrReplaceInTx(all);
    }

    /**
     * A notReadNum of -1 resets the count to 0; any other value is added to the existing count.
     * Example: an absent id with 3 becomes 3; an id at 2 plus 1 becomes 3; an id at 5 with -1
     * becomes 0. A null map ignores the call.
     */
    public void setEmergencyNotRead(Long id, long notReadNum) {
        if (notReadNumList == null) {
            return;
        }
        if (!notReadNumList.containsKey(id)) {
            if (-1 == notReadNum) {
                notReadNumList.put(id, 0l);
            } else {
                notReadNumList.put(id, notReadNum);
            }

        } else {
            long oldNotReadNum = 0;
            if (-1 != notReadNum) {
                oldNotReadNum = notReadNumList.get(id) + notReadNum;
            }
            notReadNumList.put(id, oldNotReadNum);

        }
    }


    /**
     * Returns 0 for a null map or an unknown id; otherwise the stored count.
     */
    public long getEmergencyNotRead(Long id) {
        if (notReadNumList == null) {
            return 0l;
        }
        long notReadNum = 0;
        if (notReadNumList.size() > 0) {
            if (notReadNumList.containsKey(id)) {
                notReadNum = notReadNumList.get(id);
            }
        }
        Log.e("NotRead", "ID : " + id + "  notreadNUm : " + notReadNum);
        return notReadNum;
    }

    /**
     * Types 201–204, 206 and 300 count as case updates, which isShouldNotice gates behind the
     * case-update preference.
     */
    private boolean isUpdateCase(int type) {
        switch (type) {

            case 201:
            case 202:
            case 203:
            case 204:
            case 206:
            case 300:
                return true;
            default:
                return false;

        }
    }

    /**
     * Does nothing on x86 devices. Without network it registers itself for connectivity callbacks
     * and stops there. With network, the first run records that init happened. Later runs without
     * a downloaded core reset the SDK if the previous init never succeeded, or else clear the
     * success flag. Then the SDK is allowed to download over mobile data and the environment is
     * initialised.
     */
    private void initX5() {
        if (WebUtil.isCpuAbiX86()) {
            return;
        }
        final SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        if (!mNetworkListener.networkIsAvailable()) {
            Log.e("Tencent", "network error!");
            mNetworkListener.registerNetCallBack(this);
        } else {
            if (prefs.isX5Init()) {
                if (!prefs.hasDownloadX5Core()) {
                    if (!prefs.isX5InitSuccess()) {
                        QbSdk.reset(this);
                    } else {
                        prefs.setX5InitSuccess(false);
                    }
                }
            } else {
                prefs.setX5Init(true);
            }
            QbSdk.setDownloadWithoutWifi(true);
            QbSdk.setTbsListener(new TbsListener() {

                @Override
                public void onDownloadFinish(int i) {
                    Log.e("Tencent", "onDownloadFinish " + i);
                }

                @Override
                public void onInstallFinish(int i) {
                    Log.e("Tencent", "onInstallFinish " + i);
                    // Records the finished core install so that later runs of initX5 skip the
                    // reset logic above.
                    prefs.setHasDownloadX5Core(true);
                }

                @Override
                public void onDownloadProgress(int i) {
                    Log.e("Tencent", "onDownloadProgress " + i);
                }
            });
            Log.e("Tencent", "start");
            final long currentTime = System.currentTimeMillis();
            QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

                @Override
                public void onViewInitFinished(boolean arg0) {
                    Log.e("Tencent", "onViewInitFinished :" + arg0 + ", spendTime :" + (System.currentTimeMillis() - currentTime) + "ms");
                    //  x5内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                    prefs.setX5InitSuccess(true);
                }

                @Override
                public void onCoreInitFinished() {
                    Log.e("Tencent", "onCoreInitFinished");
                }
            });
            // The network callback is no longer needed once initialisation has been started with a
            // network available.
            mNetworkListener.unregisterNetCallBack(this);
        }
    }

    /**
     * On non-x86 devices, preinstalls the static X5 core on a new thread. X5_INIT_STATIC is set to
     * true once preinstallStaticTbs returns.
     */
    public void initX5Static() {
        if (WebUtil.isCpuAbiX86()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                QbSdk.setTbsListener(new TbsListener() {

                    @Override
                    public void onDownloadFinish(int i) {
                        Log.e("Tencent", "onDownloadFinish " + i);
                    }

                    @Override
                    public void onInstallFinish(int i) {
                        Log.e("Tencent", "onInstallFinish " + i);
                    }

                    @Override
                    public void onDownloadProgress(int i) {
                        Log.e("Tencent", "onDownloadProgress " + i);
                    }
                });
                boolean tbs = QbSdk.preinstallStaticTbs(instance);
                X5_INIT_STATIC = true;
                Log.e("Tencent", tbs + "");
            }
        }).start();
    }

    private WorkerThread mWorkerThread;

    /**
     * synchronized, so concurrent callers create at most one thread. waitForReady blocks the
     * caller until the worker is ready, and later calls do nothing while the thread exists.
     */
    public synchronized void initWorkerThread() {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(getApplicationContext());
            mWorkerThread.start();
            mWorkerThread.waitForReady();
        }
    }

    public synchronized WorkerThread getWorkerThread() {
        return mWorkerThread;
    }

    /**
     * Interrupts the worker and drops the reference, so the next initWorkerThread starts a fresh
     * one.
     */
    public void stopWorkerThread() {
        if (mWorkerThread != null) {
            mWorkerThread.interrupt();
            mWorkerThread = null;
        }
    }

    /**
     * Handles each TCP push. Only the first message in the list is examined, and type 120 is
     * ignored entirely. A nonzero error code skips message handling and goes to the logout path.
     */
    private TCPCommunicationService.PushDataListener pushDataListener = new TCPCommunicationService.PushDataListener() {
        @Override
        public void receiverPushData(SosMsgList sosMsgList) {
            /*从服务器收到数据*/
            if (sosMsgList == null) {
                return;
            }
            int code = sosMsgList.getErrorCode();

            if (code == 0) {
                if (sosMsgList.exist()) {
                    SosMsg sosRet = sosMsgList.getMsglst().get(0);

                    if (sosRet.getType() == 120) {
                        return;
                    }
                    // 本人发起的消息：通知自动绑定设备
                    if (sosRet.getType() == 200 && sosRet.getDocid() == Integer.parseInt(SharedPreferencesHelper.getInstance().getDocid())) {
                        Log.e("beforeSendBroadcast", String.valueOf(sosRet.getMeid()));
                        Intent intent = new Intent(ATTACH_DEVICE_ACTION);
                        intent.putExtra("attachID", sosRet.getMeid());
                        sendBroadcast(intent);
                    } else if (sosRet.getType() == 106) {
                        //离线通话上传
                        mCallUploadHandler.sendMessage(mCallUploadHandler.obtainMessage(CODE_ADD_DOCS_MSG, sosRet.getMeid()));
                    }

                    // Since && binds tighter than ||, the last term reduces to meid != sosid, so
                    // this is entered unless the emergency window is shown and the push belongs to
                    // it. Example: aidShow true, sosid 42, meid 42 skips; meid 7 enters.
                    if (!aidShow || sosid == 0 || sosRet.getMeid() != sosid && (sosid != 0 && sosRet.getMeid() != sosid)) {
                        // meid can equal a nonzero sosid here only when the window is hidden.
                        // Activities above the main screen are then closed: an ended emergency
                        // (207) keeps the chat, web and voice-case screens, while a removal keeps
                        // only the chat.
                        if (sosid != 0 && sosRet.getMeid() == sosid) {
                            if (207 == sosRet.getType()) {
                                AppManager.getInstance().removeAllExceptMainAnd(AidChatActivity.class, BaseWebActivity.class, VoiceCaseActivity.class);
                            } else if (isContianMe(sosRet)) {
                                AppManager.getInstance().removeAllExceptMainAnd(AidChatActivity.class);
                            }
                        }
                        //当前窗口meid!=即将要发送的meid
                        if (!(sosRet.getMeid() == sosid || CHATVIDEO)) {
                            sosRet.setStatus(1);
                            SosMsgManager.insertSosMsg(sosRet);
                            //更新消息未读数量
                            MyApplication.getInstance().setEmergencyNotRead(sosRet.getMeid(), 1l);

                            //被移出群组时，若正在该群组录音或视频通话，则停止并提示
                            if (isContianMe(sosRet)) {

                                // If the doctor was removed from the emergency being recorded,
                                // recording stops. Otherwise, if the VoIP float window shows that
                                // emergency's channel (its name parsed as the meid), the call
                                // stops.
                                if (MyApplication.getInstance().getRecordServer().isRecording()
                                        && sosRet.getMeid().longValue() == MyApplication.getInstance().getRecordServer().getCurrentSosid()) {

                                    ToastHint.getInstance().showHint("您已经被" + sosRet.getDocname() + "移出" + MyApplication.getInstance().getRecordingEmergency().getAccountName() + "群组，录音已结束");
                                    MyApplication.getInstance().getRecordServer().stopRecord(true, true);


                                } else if (MyApplication.getInstance().getVoipFloatService() != null && sosRet.getMeid().equals(Long.parseLong(MyApplication.getInstance().getVoipFloatService().getChannelName())) && MyApplication.WINDOWFLOAT) {
                                    ToastHint.getInstance().showHint("您已经被" + sosRet.getDocname() + "移出群组，视频通话已结束");
                                    MyApplication.getInstance().stopVoipServer();
                                }
                            } else if (207 == sosRet.getType()) {
                                if (MyApplication.getInstance().getRecordServer().isRecording() && sosRet.getMeid().longValue() == MyApplication.getInstance().getRecordServer().getCurrentSosid()) {
                                    ToastHint.getInstance().showHint(MyApplication.getInstance().getRecordingEmergency().getAccountName() + "急救已结束，录音已停止");
                                    MyApplication.getInstance().getRecordServer().stopRecord(true, true);
                                } else if (MyApplication.getInstance().getVoipFloatService() != null && sosRet.getMeid().equals(Long.parseLong(MyApplication.getInstance().getVoipFloatService().getChannelName())) && MyApplication.WINDOWFLOAT) {
                                    ToastHint.getInstance().showHint("急救已结束，视频通话已结束");
                                    MyApplication.getInstance().stopVoipServer();
                                }
                            }
                            // Notifies only when the online flag is "1", AlertMessaeActivity is
                            // not on top and the type is not 121, 122 or 123. isShouldNotice may
                            // further hold back case updates.
                            if ("1".equals(SharedPreferencesHelper.getInstance().getOnline())) {
                                if (!AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals("AlertMessaeActivity") && sosRet.getType() != 121 && sosRet.getType() != 123 && sosRet.getType() != 122) {
                                    if (isShouldNotice(sosRet.getType())) {
                                        addNotification(sosRet);
                                    }
                                }
                            }

                        } else {
                            if ("1".equals(SharedPreferencesHelper.getInstance().getOnline())) {
                                if (!AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals("AlertMessaeActivity") && sosRet.getType() != 121 && sosRet.getType() != 123 && sosRet.getType() != 122) {
                                    if (isShouldNotice(sosRet.getType())) {
                                        addNotification(sosRet);
                                        cancalNotification(sosRet.getMeid());
                                    }
                                }
                            }
                        }
                    }
                    //判断是否一键救护
                    handleOneKeyNotification(sosRet);
                }
            } else {
                //掉线
                if (4 == sosMsgList.getErrorCode() && MyApplication.getInstance().getRecordServer().isRecording()) {
                    ToastHint.getInstance().showHint("您已经掉线，录音已结束");
                    MyApplication.getInstance().getRecordServer().stopRecord(true, false);

                }
                /* 重登录 */
                MyApplication.getInstance().reLogin(code);
            }


        }
    };

    /**
     * Only ring types 1 and 3 open the ringing screen, and nothing happens while a video session
     * is busy. Otherwise the listener closes SelectVideoDoctorActivity2 or AlertMessaeActivity if
     * on top, ends any recording with a toast, broadcasts VIDEO_MSG_COMING and starts
     * CallRingActivity with the VideoMsg.
     */
    private TCPCommunicationService.PushDataRingListener pushDataRingListener = new TCPCommunicationService.PushDataRingListener() {
        @Override
        public void receiverPushRingData(VideoMsg sosMsgList) {
            /*从服务器收到数据*/
            if (sosMsgList != null) {

                int code = sosMsgList.getType();
                if (code != 1 && code != 3) {
                    return;
                }

                if (isVideoBusy()) {
                    return;
                }
                if (AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals("SelectVideoDoctorActivity2")) {
                    AppManager.getInstance().getTopActivity().finish();
                }

                if (AppManager.getInstance().getTopActivity().getClass().getSimpleName().equals("AlertMessaeActivity")) {
                    AppManager.getInstance().getTopActivity().finish();
                }

                if (MyApplication.getInstance().getRecordServer().isRecording()) {

                    MyApplication.getInstance().getRecordServer().stopRecord(true, false);
                    MyApplication.getInstance().getRecordServer().setReleaseResourse();
                    String accountName = MyApplication.getInstance().getRecordingEmergency().getAccountName();
                    ToastHint.getInstance().showHint(TextUtils.isEmpty(accountName) ? "录音已结束!" : accountName + "的录音已结束!");
                }

                Intent intent = new Intent(VIDEO_MSG_COMING);

                sendBroadcast(intent);

                Intent intent1 = new Intent(getApplicationContext(), CallRingActivity.class);
                intent1.putExtra("videomsg", sosMsgList);
                // NEW_TASK is needed when starting from the application context. CLEAR_TOP brings
                // an existing CallRingActivity forward and clears activities above it.
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
            }
        }
    };

    public static DaoSession getDaoSession() {
        return DaoManager.getInstance().getDaoSession(MyApplication.getInstance());
    }

    public AudioManager getAudioManager() {
        // Created lazily on first use and reused afterwards.
        if (null == audioManager) audioManager = (AudioManager) getInstance().getSystemService(AUDIO_SERVICE);
        return audioManager;
    }

    public void initSmallVideo() {
        // The video cache directory is set before initialisation.
        JianXiCamera.setVideoCachePath(FileUtils.getCacheFilePath("/mEmergency/video/", getApplicationContext()));
        // 初始化拍摄
        JianXiCamera.initialize(false, null);
    }


    public BltService getBltService() {
        return mBltService;
    }

    /**
     * Each call creates a new connection and replaces the stored one. The same context must later
     * be passed to unboundBltService, because unbinding has to use the context that bound.
     */
    public void boundBltService(Context activity) {
        Log.e("blt", "boundBltService...");
        mBltServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                try {
                    BltService.LocalBinder localBinder = (BltService.LocalBinder) binder;
                    mBltService = localBinder.getService();
                    Log.e("blt", "mBltServiceConnection...");
                } catch (Exception e) {
                    Log.e("blt", "mBltServiceConnection...Exception");

                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                mBltService = null;
                Log.e("blt", "onServiceDisconnected...");
            }
        };
        BltService.bindBltService(activity, mBltServiceConnection);
    }

    /**
     * Does nothing if no binding was made. Otherwise it unbinds, stops the service and clears both
     * references, so getBltService then returns null.
     */
    public void unboundBltService(Context activity) {
        Log.e("blt", "unboundBltService...");
        if (mBltServiceConnection != null) {
            Log.e("blt", "unboundBltService...111");
            BltService.unbindBltService(activity, mBltServiceConnection);
            BltService.stopBltService(activity);
            mBltServiceConnection = null;
            mBltService = null;
        }
    }

    /**
     * Can be called from any thread: the map update itself runs on mCallUploadHandler, where it is
     * paired with a matching type-106 push.
     */
    public void addEmergencyToCallUpload(Emergency emergency) {
        mCallUploadHandler.sendMessage(mCallUploadHandler.obtainMessage(CODE_ADD_EMERGENCY, emergency));
    }

    private void sendCallUploadBroadcast(long meId) {
        Intent intent = new Intent(ACTION_CALL_UPLOAD);
        intent.putExtra("meid", meId);
        sendBroadcast(intent);
    }

    /**
     * One listener per device being bound. A successful type-105 reply whose device data contains
     * this device's name stores the device as a manual input entry and unregisters. Other
     * successful replies keep it waiting. An error either forces a logout or shows the message and
     * unregisters.
     */
    private static class AutoBindSendDataListener implements DataSendHelper.SendDataListener {
        private ScanHistoryEntity mScanHistoryEntity;

        public AutoBindSendDataListener(ScanHistoryEntity entity) {
            mScanHistoryEntity = entity;
        }

        @Override
        public void sendDataResult(SosMsgList sosList) {
            if (sosList.getMsglst() != null) {
                if (sosList.getErrorCode() == 0) {
                    if (sosList.getMsglst().size() > 0) {
                        SosMsg sosmsg = sosList.getMsglst().get(0);
                        if (105 == sosmsg.getType()) {
                            Log.e("bindDevice", "bind success 5" + sosmsg.getDatadevice());
                            if (mScanHistoryEntity != null && sosmsg.getDatadevice().contains(mScanHistoryEntity.getDeviceName())) {
                                ManualInputEntity manualInputEntity = new ManualInputEntity();
                                manualInputEntity.setDeviceNumber(mScanHistoryEntity.getDeivceId());
                                manualInputEntity.setDeviceName(sosmsg.getDatadevice());
                                ManualInputManager.insertOrUpdate(manualInputEntity);
                                DataSendHelper.getInstance().unregisterSendDataListener(this);
                            }
                        }
                    }
                } else {
                    boolean reLogin = MyApplication.getInstance().reLogin(sosList.getErrorCode());
                    if (!reLogin) {
                        ToastHint.getInstance().showHint(sosList.getErrorMsg());
                        DataSendHelper.getInstance().unregisterSendDataListener(this);
                        Log.e("bindDevice", "bind failed 6 " + sosList.getErrorCode() + " " + sosList.getErrorMsg());
                    }
                }
            }
        }
    }
}
