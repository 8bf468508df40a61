/*
 * Keeps a logged-in TCP session alive with a push server and passes what it receives to registered
 * listeners. On creation it builds reusable message headers, starts a background handler thread,
 * and registers itself with the packet transmitter and the network listener. login reads the
 * stored credentials and sends a login packet. A successful login reply sets heartLogin and starts
 * a heartbeat that repeats every 30 seconds on the handler thread. Send failures, lost sockets,
 * error replies and restored networks lead to restLogin or checkOut. Incoming packets are routed
 * by packet type to the login, heartbeat, ring/video and service-data handlers, which decode JSON
 * payloads and notify the matching listener list.
 */
package com.galsadex.mworkstation.tcp;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.entity.chat.VideoMsg;
import com.galsadex.mworkstation.utils.DeviceUuidUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.mworkstation.utils.ToastHint;
import com.vise.log.ViseLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as the transmitter's requester, so send and receive results come back through onPacketSent
 * and onPacketReceived. It also takes the network listener's callbacks, so connectivity changes
 * drive checkOut and re-login.
 */
public class TCPCommunicationService extends Service implements EmergencyPacketRequester, EmergencyNetworkConnectivityListener.NetStatuscallback {
    private static final String Tag = "TCPCommunicationService";
    private EmergencySockPacketTransmitter pushSender;
    private EmergencyNetworkConnectivityListener networkListener;
    boolean is2File = true;

    /**
     * Set only after a successful login reply and cleared by resetHeart. It is volatile because
     * the heartbeat runnable on the handler thread, the packet callbacks and checkState all read
     * it.
     */
    private volatile boolean heartLogin = false;

    public static final String TCP_ACTION = "com.galsadex.mCPC.tcp.tcpcommunicationservice";
    public static final int SUCCESS = 0;
    /* TCP登录错误类型码定义 */
    public static final int ErrorCode_UserName = 1;

    public static final int ErrorCode_Password = 2;

    /**
     * Like ErrorCode_Password, this code in a login reply only resets the heartbeat and does not
     * retry. Other non-zero codes, such as ErrorCode_UserName, trigger restLogin.
     */
    public static final int ErrorCode_Dropline = 4;


    /**
     * The interface for one or more component to be asynchronously notified of
     * receiving push data by this service.
     */
    public interface PushDataListener {
        /**
         * Callback to be notified of push data
         */
        public void receiverPushData(SosMsgList pushMsg);
    }

    public interface PushDataRingListener {
        /**
         * Callback to be notified of push data
         */
        public void receiverPushRingData(VideoMsg pushRingData);
    }


    /**
     * Lets an in-process client that binds to the service call its public methods directly, such
     * as registering listeners or sending ring data.
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the instance of this service.
         */
        public TCPCommunicationService getService() {
            return TCPCommunicationService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Android uses the returned value to decide whether to recreate the service after it is
        // killed.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    // constants; should agree with the server

    private static final int PACKET_TYPE_HEART_LOGIN = 0x10;
    private static final int PACKET_TYPE_HEARTBEAT = 0x11;
    private static final int PACKET_TYPE_SERVICEDATA = 0x30;

    private static final int PACKET_TYPE_VIDEODATA = 0x15;
    private static final int PACKET_TYPE_SERVICEVIDEODATA = 0x16;

    private static final int PACKET_TYPE_CHECK = 0x14;
    private static final int PACKET_TYPE_LOGOUT = 0x31;

    public static final int TCP_TIMEOUT = 30 * 1000;

    /**
     * Shared counter for the packet_id of both login and heartbeat packets. After a reset the
     * login goes out with id 0 and the heartbeats then use 1, 2, 3 and so on.
     */
    private int mHBPacketID;

    /**
     * Separate counter for ring/video packets, so ring traffic does not shift the heartbeat ids.
     */
    private int ringPacketId;

    /**
     * Holds the packet_id echoed in the last heartbeat reply. It is only logged and reset, and
     * nothing compares it to mHBPacketID.
     */
    private int mRE_HBPacketID;

    private Handler mHandler;

    private String mDocid;

    private String mUsername;

    private String mPwd;

    /**
     * Created once by initHeartbeat and reused, so resetHeart can remove exactly the instance that
     * was posted.
     */
    private Runnable heartbeatRunnable = null;

    private EmergencyMessageHeader.EmergencyMessageHeaderFormat loginFormat;

    private EmergencyMessageHeader.EmergencyMessageHeaderFormat loginRspFormat;

    private EmergencyMessageHeader.EmergencyMessageHeaderFormat heartBeatFormat;

    private EmergencyMessageHeader.EmergencyMessageHeaderFormat serviceDataPushFormat;

    private EmergencyMessageHeader loginheadHeader;

    /**
     * Reused to parse every incoming packet. onPacketReceived clears and refills it, and
     * msgDispense reads the packet type from it.
     */
    private EmergencyMessageHeader loginheadRspHeader;

    private EmergencyMessageHeader heartBeatHeader;

    private EmergencyMessageHeader serviceDataPushHeader;


    /**
     * Both listener lists are guarded by synchronizing on the list itself when it is modified or
     * copied.
     */
    private List<PushDataListener> mPushDataListeners;//推送监听队列

    private List<PushDataRingListener> mPushDataRingListener;//推送监听队列


    private String deviceUuid;
    private SharedPreferences sp ; //SharedPreferences
    private CheckSocketPacket checkSocketPacket;

    /**
     * Maps each ring packet id that was sent with type 1 or 3 to that type. A SUCCESS reply whose
     * id is found here is flagged as a heartbeat reply.
     */
    private LinkedHashMap<Integer,Integer> packetIdCheckMap=new LinkedHashMap<>();

    private Gson mGson;

    /**
     * Runs once from onCreate. Every field used by login, the heartbeat and the callbacks is set
     * here, so none of those paths may run before the service is created.
     */
    private void initialize() {
        mGson = new Gson();
        DataSendHelper.getInstance().setTcp(this);
        sp =  SharedPreferencesHelper.getInstance().getsp();
        pushSender = new EmergencySockPacketTransmitter();
        // The requester must be registered before initsendTask so that send and receive results
        // have a target from the first packet on.
        pushSender.registerRequester(this);
        pushSender.initsendTask();
        HandlerThread ht = new HandlerThread(Tag);
        // The thread must be started before getLooper is called, because HandlerThread returns no
        // looper for a thread that has not started.
        ht.start();

        checkSocketPacket = new CheckSocketPacket();

        // All heartbeat posts and checkState work run on this handler's background looper, not on
        // the main thread.
        mHandler = new Handler(ht.getLooper());
        DeviceUuidUtil deviceUuidUtil = new DeviceUuidUtil(TCPCommunicationService.this);
        deviceUuid = deviceUuidUtil.getDeviceUuid();
        networkListener = MyApplication.getInstance().getNetworkListener();
        // Registering here makes networkAvailable and networkError fire for the whole life of the
        // service, until onDestroy unregisters it.
        networkListener.registerNetCallBack(this);
        mPushDataListeners = new ArrayList<>();
        mPushDataRingListener = new ArrayList<>();
        // define the login packet format
        loginFormat = EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_user_login");
        // Each header is bound to a named format and reused for every packet of its kind. Callers
        // clear it before packing or parsing.
        loginheadHeader = new EmergencyMessageHeader(loginFormat);
        // define the login response packet format
        loginRspFormat = EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_response_user_login");

        loginheadRspHeader = new EmergencyMessageHeader(loginRspFormat);
        // define the heart beat packet format
        heartBeatFormat = EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_send_heartbeat");
        heartBeatHeader = new EmergencyMessageHeader(heartBeatFormat);

        serviceDataPushFormat = EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_response_service_push_notification");
        serviceDataPushHeader = new EmergencyMessageHeader(serviceDataPushFormat);


    }

    /**
     * If no doc id is stored after reloading the preferences, nothing is sent. A null username or
     * password is not checked at this point.
     */
    public void login() {
        getUser_2();
        if (mDocid == null)
            return;
        sendLoginPacket();
    }

    /**
     * Runs every 30 seconds from heartbeatRunnable. When the session is not logged in, it calls
     * restLogin instead of sending a heartbeat.
     */
    public void sendHeartBeatPacket() {
        if (heartLogin) {
            Log.e("switchtcp","sendHeartBeatPacket");
            packGenericHeaderFields(heartBeatHeader,false);
            heartBeatHeader.packField("emergency.header.field.packet_type", PACKET_TYPE_HEARTBEAT);
            heartBeatHeader.packField("emergency.header.field.packet_id", mHBPacketID);
            // The length is packed last, after every other field, so getLength covers the whole
            // header. For example, a header of 40 bytes writes 38 into package_length.
            heartBeatHeader.packField("emergency.header.field.package_length", heartBeatHeader.getLength() - 2);

            byte[] bytes = heartBeatHeader.getBytes();
            pushSender.sendPacket(bytes);

            log2File("心跳包","len = "+(heartBeatHeader.getLength() - 2)+"bytes = "+bytes.length+"mHBPacketID = "+ mHBPacketID);
            // The increment happens after the send, so the next heartbeat carries a new id.
            mHBPacketID++;

        } else
            restLogin();
    }


    /**
     * Builds the generic header with a device token, then the credentials, then the final length,
     * and sends it. Any exception, including one from a still-null username or password, is caught
     * and logged, and no packet is sent.
     */
    public void sendLoginPacket() {
        try {
            packGenericHeaderFields(loginheadHeader,true);
            loginheadHeader.packField("emergency.header.field.packet_type", PACKET_TYPE_HEART_LOGIN);
            loginheadHeader.packField("emergency.header.field.packet_id", mHBPacketID);
            // Reloads the credentials from the preferences when they have been cleared, for
            // example by checkOut, before they are encoded.
            if (mUsername == null || mPwd == null){
                getUser_2();
                log2File(Tag,"packGenericHeaderFields",new NullPointerException("mUsername == null || mPwd == null"));
            }
            byte[] usernameBytes = mUsername.getBytes("UTF-8");
            loginheadHeader.packField("emergency.header.field.username_length", usernameBytes.length);
            loginheadHeader.packField("emergency.header.field.username", usernameBytes);
            byte[] pwdBytes = mPwd.getBytes("UTF-8");
            // The password bytes are packed before their length field, the reverse of the username
            // order. Each value is written by field name.
            loginheadHeader.packField("emergency.header.field.password_md5_digest", pwdBytes);
            loginheadHeader.packField("emergency.header.field.password_MD5_digest_length", pwdBytes.length);
            loginheadHeader.packField("emergency.header.field.package_length", loginheadHeader.getLength() - 2);
            pushSender.sendPacket(loginheadHeader.getBytes());
            // Incremented only after a successful send, so the first heartbeat after a login uses
            // the next id.
            mHBPacketID++;
            Log.e("sendRing","登录包发送");
        } catch (Exception e) {
            log2File(Tag,"sendLoginPacket",e);
        }
    }

    /**
     * Clears the header and writes the fields shared by login and heartbeat packets. The
     * package_length of 0 and the heartbeat type are placeholders that callers overwrite. The
     * device token is added only when is2WriteDeviceId is true and a UUID is available.
     */
    private void packGenericHeaderFields(EmergencyMessageHeader header,boolean is2WriteDeviceId) {
        try {
            header.clear();
            header.packField("emergency.header.field.identifier", 0x7AA7);
            header.packField("emergency.header.field.package_length", 0);
            header.packField("emergency.header.field.version", 1);
            header.packField("emergency.header.field.unused ", 0x0000);
            header.packField("emergency.header.field.packet_type", PACKET_TYPE_HEARTBEAT);
            header.packField("emergency.header.field.packet_id", 0);
            if (is2WriteDeviceId){
                if(deviceUuid!=null){
                    byte[] deviceUUidBytes = deviceUuid.getBytes("UTF-8");
                    header.packField("emergency.header.field.deviceToken_length", deviceUUidBytes.length);
                    header.packField("emergency.header.field.deviceToken", deviceUUidBytes);
                }
            }

            // The doc id is reloaded if it is missing. If it is still null, the encoding throws,
            // and the catch leaves the header partly packed.
            if (mDocid == null) {
                getUser_2();
                log2File(Tag,"packGenericHeaderFields",new NullPointerException("mDocid == null"));
            }
            byte[] docidBytes = mDocid.getBytes("UTF-8");
            header.packField("emergency.header.field.docid_length", docidBytes.length);
            header.packField("emergency.header.field.docid", docidBytes);
        } catch (Exception e) {
            log2File(Tag,"sendLoginPacket",e);
        }

    }

    /**
     * Null listeners and listeners already in the list are ignored, so each listener is notified
     * at most once per push.
     */
    public void registerPushDataListener(PushDataListener listener) { //注册监听
        if (listener != null &&
                !mPushDataListeners.contains(listener)) {
            synchronized (mPushDataListeners) {
                mPushDataListeners.add(listener);
            }
        }
    }

    public void registerPushRingDataListener(PushDataRingListener listener) { //注册监听
        if (listener != null &&
                !mPushDataRingListener.contains(listener)) {
            synchronized (mPushDataRingListener) {
                mPushDataRingListener.add(listener);
            }
        }
    }

    public void unregisterPushDataListener(PushDataListener listener) {
        if (listener != null &&
                mPushDataListeners.contains(listener)) {
            synchronized (mPushDataListeners) {
                mPushDataListeners.remove(listener);
            }
        }
    }

    public void unregisterPushRingDataListener(PushDataRingListener listener) {
        if (listener != null &&
                mPushDataRingListener.contains(listener)) {
            synchronized (mPushDataRingListener) {
                mPushDataRingListener.remove(listener);
            }
        }
    }

    /**
     * Copies the listeners into an array while holding the lock, then calls them outside it. A
     * listener can therefore register or unregister during its callback without breaking the loop.
     */
    public void notifyPushDataListenerResult(SosMsgList pushdata) {
        PushDataListener[] listeners;
        synchronized (mPushDataListeners) {
            listeners = new PushDataListener[mPushDataListeners.size()];
            mPushDataListeners.toArray(listeners);
            // With no listeners registered, the data is dropped. If pushdata.exist() is false, the
            // application is also asked to reLogin with code 4.
            if (mPushDataListeners.isEmpty()) {
                if (!pushdata.exist())
                    MyApplication.getInstance().reLogin(4);
                return;
            }
        }
        for (PushDataListener listener:listeners) {
            listener.receiverPushData(pushdata);
        }
    }

    /**
     * Uses the same snapshot pattern for ring listeners. With no listeners registered, the message
     * is simply dropped.
     */
    public void notifyPushDataListenerResult(VideoMsg videoMsg) {
        PushDataRingListener[] listeners;
        synchronized (mPushDataRingListener) {
            listeners = new PushDataRingListener[mPushDataRingListener.size()];
            mPushDataRingListener.toArray(listeners);
            if (mPushDataRingListener.isEmpty()) {
                return;
            }
        }
        for (PushDataRingListener listener:listeners){
            listener.receiverPushRingData(videoMsg);
        }
    }

    /**
     * 接收心跳反馈
     * @param header
     */
    private void receiveHeartBeatRspFromServer(EmergencyMessageHeader header){
        mRE_HBPacketID  = header.getIntField("emergency.header.field.packet_id");
        log2File("接收服务器心跳包的反馈","mRE_HBPacketID = "+mRE_HBPacketID+"++++mHBPacketID="+ mHBPacketID);
    }

    /**
     * Builds the runnable only on the first successful login. Later logins reuse it, and
     * resetHeart removes it before it is posted again.
     */
    private void initHeartbeat() {
        if (heartbeatRunnable == null) {
            heartbeatRunnable = new Runnable() {
                @Override
                public void run() {
                    log2File("发送心跳","mRE_HBPacketID = "+mHBPacketID+"++++mHBPacketID="+ mHBPacketID);
                    sendHeartBeatPacket();
                    // The runnable reposts itself, so the 30-second cycle continues until
                    // resetHeart calls removeCallbacks.
                    mHandler.postDelayed(this, 30 * 1000);
                }
            };
        }
    }

    /**
     * Reads error_code from the parsed reply. For example, 0 starts the heartbeat, 2 or 4 only
     * reset it, and 1 or any other code retries the login when the network is up.
     */
    private void receiveLoginRspFromServer(EmergencyMessageHeader  loginheadRspHeader){

        int error_code = loginheadRspHeader.getIntField("emergency.header.field.error_code");
        if (error_code == SUCCESS) { //成功
            log2File("receiveLoginRspFromServer","登录成功开始心跳机制");
            initHeartbeat();
            // The flag must be set before the runnable is posted, or the first heartbeat would see
            // false and go to restLogin instead of sending.
            heartLogin = true; //登录成功后开始心跳机制
            mHandler.postDelayed(heartbeatRunnable, 0);
        }
        else if(error_code == ErrorCode_Dropline||error_code == ErrorCode_Password){
            resetHeart();
        }else {
            restLogin();
        }
    }

    /**
     * Wraps a code and message in a SosMsgList and delivers it on the normal push path. With no
     * listeners registered, that path may trigger reLogin.
     */
    public void sendErrorMsg(int error_code, String errorInfo) {
        SosMsgList videoEntity = new SosMsgList();

        videoEntity.setErrorCode(error_code);
        videoEntity.setErrorMsg(errorInfo);

        notifyPushDataListenerResult(videoEntity);
    }

    /**
     * Stops the sender and the heartbeat and then drops the cached credentials. The next login or
     * packet build reloads them from the preferences.
     */
    public void checkOut() {
        pushSender.reset();
        resetHeart();
        clearUser();
    }

    private void receiveDataFromServer(EmergencyMessageHeader header) {
        try {
            log2File("receiveDataFromServer","收到推送");
            byte[] strDatabyte = header.getByteArrayField("emergency.header.field.data");
            if (strDatabyte != null && strDatabyte.length > 0) {
                // Java charset names are case-insensitive, so this decodes as UTF-8. The text is
                // then parsed as JSON into a SosMsgList.
                String res = new String(strDatabyte, "UTf-8");
                ViseLog.e("push data:" + res);
                SosMsgList sosMsgList = mGson.fromJson(res, SosMsgList.class);
                Log.e("getpushmsg", "receiveDataFromServer : " + sosMsgList.getMsglst().get(0).getType());
                notifyPushDataListenerResult(sosMsgList);
            }
        } catch (Exception e) {
            log2File("receiveDataFromServer",e.getMessage(),e);
        }

    }

    /**
     * When a send succeeds, the transmitter is asked to receive. When it fails, a check packet
     * built from the doc id is used to test whether the socket is still alive.
     */
    @Override
    public void onPacketSent(int result) {

        if (result == SUCCESS) { // 成功发送

            pushSender.receivePacket(0, false);
        } else { // 发送不成功
            pushSender.socketSurvival(checkSocketPacket.getCheckPacket(mDocid));
        }
    }

    /**
     * Does nothing while the network is down. Otherwise it clears all session state before logging
     * in again, so packet ids start at 0.
     */
    private void restLogin() {
        if (networkListener.networkIsAvailable()) {
            Log.e("switchtcp","restLogin");
            resetHeart();
            login();
        }
    }

    /**
     * Clears every piece of session state in one place: the posted heartbeat, the sender, the
     * three counters, the ring id map and the login flag. It is shared by the logout, error and
     * re-login paths.
     */
    public void resetHeart() {
        mHandler.removeCallbacks(heartbeatRunnable);
        pushSender.reset();
        mHBPacketID = 0;
        ringPacketId=0;
        mRE_HBPacketID=0;
        packetIdCheckMap.clear();
        heartLogin = false;
    }

    @Override
    synchronized public void onPacketReceived(int result, byte[] pktBytes) {
        Log.e("sendRing","收到推送==onPacketReceived" + result);
        if (result == SUCCESS && pktBytes != null) {


            // The shared header is cleared before setBytes so that fields left over from the
            // previous packet are not read.
            loginheadRspHeader.clear();
            loginheadRspHeader.setBytes(pktBytes);
            msgDispense(loginheadRspHeader, pktBytes);
        } else {
            // A failed or empty receive probes the socket and then tries to log in again.
            pushSender.socketSurvival(checkSocketPacket.getCheckPacket(mDocid));
            restLogin();
        }
    }

    public void msgDispense(EmergencyMessageHeader header, byte[] pktBytes) {
        // the packet type is always read from the shared response header
        int packetRspType = loginheadRspHeader.getIntField("emergency.header.field.packet_type");
        Log.e("TestHeart", "心跳接收数据  ： " + packetRspType);

        // Pushes carry data, so they are parsed again in the push format.
        switch (packetRspType) {
            case PACKET_TYPE_HEART_LOGIN:
                receiveLoginRspFromServer(header);
                break;
            case PACKET_TYPE_HEARTBEAT:
                receiveHeartBeatRspFromServer(header);
                break;
            case PACKET_TYPE_VIDEODATA:
                receiveDataFromRinfServer(header, packetRspType);
                break;
            case PACKET_TYPE_SERVICEVIDEODATA:
                // Type 0x16 gets a fresh header so its data field can be read. Type 0x15 is read
                // from the shared response header for its error_code and packet_id.
                EmergencyMessageHeader ringPushHeader = new EmergencyMessageHeader(serviceDataPushFormat);
                ringPushHeader.setBytes(pktBytes);
                receiveDataFromRinfServer(ringPushHeader, packetRspType);
                break;
            case PACKET_TYPE_SERVICEDATA:
                EmergencyMessageHeader pushHeader = new EmergencyMessageHeader(serviceDataPushFormat);
                pushHeader.setBytes(pktBytes);
                receiveDataFromServer(pushHeader);
                break;
            case PACKET_TYPE_LOGOUT:
                // A logout packet from the server ends the local session.
                receiveLogoutRspFromServer();
                break;
        }

    }

    /**
     * checkOut runs first, so the heartbeat is stopped and the credentials are cleared before
     * listeners receive error code 4 and the user sees a hint.
     */
    private void receiveLogoutRspFromServer() {
        checkOut();
        SosMsgList videoEntity = new SosMsgList();
        videoEntity.setErrorCode(4);
        videoEntity.setErrorMsg("用户已在别处登录");
        ToastHint.getInstance().showHint("当前用户已掉线,请重新登录");
        notifyPushDataListenerResult(videoEntity);
    }

    /**
     * Unregisters the network callback before tearing down, so a late connectivity change cannot
     * start a new login on a destroyed service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        networkListener.unregisterNetCallBack(this);
        checkOut();
    }

    public void logout() {
        checkOut();
    }

    /**
     * Reloads the username, password and doc id from the shared preferences. The boolean it
     * returns is the stored login flag, which does not depend on whether those values are null.
     */
    private boolean getUser_2() {
        mUsername = SharedPreferencesHelper.getInstance().getDocName();
        mPwd = SharedPreferencesHelper.getInstance().getPassword();
        mDocid = SharedPreferencesHelper.getInstance().getDocid();
        return SharedPreferencesHelper.getInstance().isLogin();
    }

    private void clearUser() {
        mUsername = null;
        mPwd = null;
        mDocid = null;
    }

    /**
     * Runs on the handler thread. If the network is up, the session is logged in and the socket
     * probe succeeds, it does nothing. Otherwise it calls restLogin.
     */
    public void checkState() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mDocid==null){
                    getUser_2();
                }
                // Because of short-circuit evaluation, the socket probe is sent only when the
                // network is available and heartLogin is true. The empty statement means a healthy
                // session needs no action.
                if (networkListener.networkIsAvailable() && heartLogin
                        &&pushSender.socketSurvival(checkSocketPacket.getCheckPacket(mDocid)));
                else
                    restLogin();
            }
        });


    }

    /**
     * Reconnects only when the user is marked as logged in and no heartbeat session is active. For
     * example, a network return during an active session does nothing.
     */
    @Override
    public void networkAvailable(int networkType) {
        if (!getUser_2())
            return;
        if (!heartLogin) {

            log2File("EmergencyNetworkConnectivityListener", "恢复网络重新建立连接");
            mHBPacketID = 0;
            ringPacketId=0;
            packetIdCheckMap.clear();
            Log.e("switchtcp","networkAvailable restLogin");
            restLogin();
        }
    }

    /**
     * A network error drops the whole session, including the cached credentials. networkAvailable
     * later reloads them and logs in again.
     */
    @Override
    public void networkError() {
        Log.e("switchtcp","networkError checkOut");
        checkOut();
    }

    /**
     * Sends a ring/video packet of type 0x15 with its own id counter. Unlike login and heartbeat
     * packets, it carries no doc id or device token. It is skipped when the user is not marked as
     * logged in or when the data is empty. Exceptions are only logged.
     */
    public void sendRingData(byte[] data, int type) {
        try {
            if (!getUser_2())
                return;
            if(data.length<=0)
                return;
            serviceDataPushHeader.clear();
            serviceDataPushHeader.packField("emergency.header.field.identifier", 0x7AA7);
            serviceDataPushHeader.packField("emergency.header.field.package_length", 0);
            serviceDataPushHeader.packField("emergency.header.field.version", 1);
            serviceDataPushHeader.packField("emergency.header.field.unused ", 0x0000);
            serviceDataPushHeader.packField("emergency.header.field.packet_type", PACKET_TYPE_VIDEODATA);
            serviceDataPushHeader.packField("emergency.header.field.packet_id", ringPacketId);
            // data_length is packed before data. The total length is computed only after both are
            // packed, so it includes the payload.
            serviceDataPushHeader.packField("emergency.header.field.data_length", data.length);
            serviceDataPushHeader.packField("emergency.header.field.data", data);
            serviceDataPushHeader.packField("emergency.header.field.package_length", serviceDataPushHeader.getLength() - 2);
            // Only type 1 and type 3 ids are recorded, so only replies to those sends are marked
            // with heartType 1.
            if(type==1||type==3){
                packetIdCheckMap.put(ringPacketId,type);
            }
            pushSender.sendPacket(serviceDataPushHeader.getBytes());
            // The counter advances only after sendPacket returns without an exception.
            ringPacketId++;
            Log.e("sendRing","信令包发送");
        } catch (Exception e) {
            Log.e("sendRing","sendRingData",e);
        }
    }

    /**
     * Handles the two ring/video packet types. For 0x16 it parses the JSON payload into a
     * VideoMsg. For 0x15 it reads error_code and turns it into a VideoMsg carrying that code and a
     * message.
     */
    private void receiveDataFromRinfServer(EmergencyMessageHeader header,int packetRspType) {
        int error_code;
        switch (packetRspType){
            case PACKET_TYPE_SERVICEVIDEODATA:
                try {
                    byte[] strDatabyte = header.getByteArrayField("emergency.header.field.data");

                    if (strDatabyte != null && strDatabyte.length > 0) {
                        String res = new String(strDatabyte, "UTf-8");
                        VideoMsg videoMsg = mGson.fromJson(res, VideoMsg.class);
                        Log.e("receiverPushRingData","==16receiveDataFromRinfServer"+videoMsg.getType());
                        notifyPushDataListenerResult(videoMsg);
                    }

                } catch (Exception e) {
                    Log.e("sendRing",e.getMessage());
                }
                break;
            case PACKET_TYPE_VIDEODATA:
                try {
                    error_code = header.getIntField("emergency.header.field.error_code");
                    Log.e("receiverPushRingData","==15receiveDataFromRinfServer"+error_code);
                    switch (error_code) {
                        // On success, heartType is set only when the reply id matches a recorded
                        // type 1 or type 3 send. Other successful replies reach listeners with the
                        // error code alone.
                        case SUCCESS: {
                            VideoMsg videoEntity = new VideoMsg();
                            videoEntity.setErrorCode(error_code);
                            // Looks up the id of this reply among the recorded ring ids.
                            if(packetIdCheckMap.containsKey(header.getIntField("emergency.header.field.packet_id"))){
                                videoEntity.setHeartType(1);//收取心跳
                            }
                            notifyPushDataListenerResult(videoEntity);
                            break;
                        }
                        case 1:
                        case 2:
                            VideoMsg videoEntity_1 = new VideoMsg();
                            videoEntity_1.setErrorCode(error_code);
                            videoEntity_1.setErrMsg("用户名跟密码错误");
                            notifyPushDataListenerResult(videoEntity_1);
                            break;
                        case 3:
                        case 5:
                        case 7:
                            VideoMsg videoEntity_1_7 = new VideoMsg();
                            videoEntity_1_7.setErrorCode(error_code);
                            videoEntity_1_7.setErrMsg("网络链接错误");
                            notifyPushDataListenerResult(videoEntity_1_7);
                            break;

                        case 6:
                        case 9:
                        case 10:
                        case 13:
                            VideoMsg videoEntity_1_13 = new VideoMsg();
                            videoEntity_1_13.setErrorCode(error_code);
                            videoEntity_1_13.setErrMsg("数据错误格式错误");
                            notifyPushDataListenerResult(videoEntity_1_13);
                            break;
                        // Code 8 sends nothing to listeners and instead logs in again, when the
                        // network allows. Codes with no case here, such as 4, are ignored.
                        case 8:
                            restLogin();
                            break;
                        case 11:
                            VideoMsg videoEntity_1_11 = new VideoMsg();
                            videoEntity_1_11.setErrorCode(error_code);
                            videoEntity_1_11.setErrMsg("视频通话已存在，无法发起新会议");
                            notifyPushDataListenerResult(videoEntity_1_11);
                            break;
                        case 12:

                            VideoMsg videoEntity_1_12 = new VideoMsg();
                            videoEntity_1_12.setErrorCode(error_code);
                            videoEntity_1_12.setErrMsg("视频通话结束");
                            notifyPushDataListenerResult(videoEntity_1_12);
                            break;
                        case 14:
                            VideoMsg videoEntity_1_14 = new VideoMsg();
                            videoEntity_1_14.setErrorCode(error_code);
                            videoEntity_1_14.setErrMsg("视频通话人员超出上限");
                            notifyPushDataListenerResult(videoEntity_1_14);
                            break;

                    }

                } catch (Exception e) {
                    Log.e("sendRing",e.getMessage());
                }
                break;
        }




    }

    /**
     * Both overloads have empty bodies, so every log2File call in this class has no effect unless
     * a subclass overrides them.
     */
    protected void log2File(String tag,String message){
    }

    protected void log2File(String tag,String message,Exception e){
    }
}
