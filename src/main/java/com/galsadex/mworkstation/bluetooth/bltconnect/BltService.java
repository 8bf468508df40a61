/*
 * Runs the Bluetooth connection layer as an Android background service. On creation it builds the
 * outgoing-client manager and the server-side manager, sets up a secure server socket, and
 * registers a notification manager and a TCP data sender as delegates of both. It then starts
 * listening and watches adapter on/off broadcasts. Callers start or bind it through the static
 * helpers and reach the managers through LocalBinder.getService(). When the stored preferences
 * report a login, adapter state changes restart or stop listening, and onDestroy unregisters the
 * receiver and tears the managers down.
 */
package com.galsadex.mworkstation.bluetooth.bltconnect;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.galsadex.mworkstation.bluetooth.bltconnect.bltserver.BltSocketServer;
import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltConnectModeManager;
import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltNotificationManager;
import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltServerSocketClientManager;
import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltSocketClientManager;
import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltTCPDataSenderManager;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

/**
 * 蓝牙后台服务
 */
public class BltService extends Service {
    private static final String TAG = "BltService";

    private BltSocketClientManager mBltSocketClientManager;
    private BltServerSocketClientManager mBltServerSocketClientManager;
    private BltNotificationManager mBltNotificationManager;
    private BltTCPDataSenderManager bltTCPDataSenderManager;
    /**
     * One binder is handed to every client that binds, and it returns this same in-process service
     * instance.
     */
    private IBinder iBinder = new LocalBinder();
    private long oldTime = 0;

    /**
     * 启动服务
     */
    public static void startBltService(Context context) {
        Intent intent = new Intent(context, BltService.class);
        context.startService(intent);
    }

    /**
     * 停止服务
     */
    public static void stopBltService(Context context) {
        Intent intent = new Intent(context, BltService.class);
        context.stopService(intent);
    }

    /**
     * 绑定服务
     */
    public static void bindBltService(Context context, ServiceConnection conn) {

        // The Intent constructor and setComponent both target this class inside the caller's
        // package.
        ComponentName comp = new ComponentName(context.getPackageName(), BltService
                .class.getName());

        Intent intent = new Intent(context, BltService.class);

        intent.setComponent(comp);

        // BIND_AUTO_CREATE creates the service, running onCreate, if it is not already running.
        context.bindService(intent, conn, BIND_AUTO_CREATE);
    }

    /**
     * 解绑服务
     */
    public static void unbindBltService(Context context, ServiceConnection conn) {

        // The connection must be the same object that was passed to bindBltService.
        context.unbindService(conn);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return this.iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate...");
        //初始化
        initBltManager();
        // This must run after initBltManager, since it uses the server manager without a null
        // check.
        onStartBltClientAndServerListener();
        // The receiver is registered last, so a STATE_ON broadcast can only reach beginListen once
        // the managers exist.
        registerBltStateBroadcast();

    }

    private void onStartBltClientAndServerListener(){
        mBltServerSocketClientManager.beginListen();
    }

    private void initBltManager() {
        // 初始化Blt Socket 连接分发器管理
        this.mBltSocketClientManager = new BltSocketClientManager();

        // 初始化服务端Blt连接分发器管理
        this.mBltServerSocketClientManager = new BltServerSocketClientManager();
        // This must follow the creation of the server manager, because the method does nothing
        // while that field is null.
        initBltSocketServerWithSerure();

        // The server read here receives both delegates below, so connections accepted by the
        // server also reach the notification and TCP managers.
        final BltSocketServer bltSocketServer = mBltServerSocketClientManager.getBltSocketServer();

        // 初始化通知事件帮助类
        mBltNotificationManager = new BltNotificationManager();

        // 让消息分发器将客户端的连接分发到BltNotificationManager中管理
        this.mBltSocketClientManager.addWillRegisterBltSocketClientDelegates(mBltNotificationManager);

        // 让消息分发器接收服务端的连接的回调
        bltSocketServer.registerBltSocketServerDelegate(mBltNotificationManager);


        // 初始化TCP消息帮助类
        bltTCPDataSenderManager = new BltTCPDataSenderManager();

        // 让消息分发器将客户端的连接分发到BltTCPDataSenderManager中管理
        this.mBltSocketClientManager.addWillRegisterBltSocketClientDelegates(bltTCPDataSenderManager);
        // 让消息分发器接收服务端的连接的回调
        bltSocketServer.registerBltSocketServerDelegate(bltTCPDataSenderManager);

        // Data received on outgoing client sockets and on server-accepted sockets both goes to the
        // TCP sender.
        this.mBltSocketClientManager.registerBltReceivedDataDispatcher(bltTCPDataSenderManager);
        this.mBltServerSocketClientManager.registerBltReceivedDataDispatcher(bltTCPDataSenderManager);

    }


    public BltSocketClientManager getmBltSocketClientManager() {
        return this.mBltSocketClientManager;
    }

    public BltServerSocketClientManager getmBltServerSocketClientManager() {
        return this.mBltServerSocketClientManager;
    }

    public void autoScanPairAndConnectBlt() {
        // The shared mode manager gets this service as its context;
        // unregisterAutoScanPairAndConnectBlt releases it with the same instance.
        BltConnectModeManager.getInstance().autoScanPairAndConnectBlt(this);
    }

    public void unregisterAutoScanPairAndConnectBlt() {
        BltConnectModeManager.getInstance().onDestory(this);
    }

    public BltNotificationManager getBltNotificationManager() {
        return mBltNotificationManager;
    }

    public BltTCPDataSenderManager getBltTCPDataSenderManager(){
        return bltTCPDataSenderManager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy...");
        // The state receiver is removed first, so a late adapter broadcast cannot call beginListen
        // on managers that are being torn down.
        unregisterBltStateBroadcast();
        this.mBltSocketClientManager.onDestory();
        this.mBltServerSocketClientManager.onDestory();

        this.mBltSocketClientManager.unregisterBltReceivedDataDispatcher();
        this.mBltServerSocketClientManager.unregisterBltReceivedDataDispatcher();

        bltTCPDataSenderManager.onDestory();

        if (mBltNotificationManager != null) {
            mBltNotificationManager.onDestory();
        }
        Log.e(TAG, "onDestroy...1");
    }

    /**
     * 获取Socket连接
     */
    public void obtainSocketClient(String bltAddress, BltConfig.SecureType mSecureType) {
        // The manager fields are only set in onCreate, so these guards make calls that arrive
        // earlier do nothing.
        if (this.mBltSocketClientManager != null) {
            this.mBltSocketClientManager.obtainSocketClient(bltAddress, mSecureType);
        }
    }

    public void obtainSocketClient(BluetoothDevice bluetoothDevice, BltConfig.SecureType mSecureType) {
        if (this.mBltSocketClientManager != null) {
            this.mBltSocketClientManager.obtainSocketClient(bluetoothDevice, mSecureType);
        }
    }

    /**
     * This closes outgoing client connections with the same onDestory call that onDestroy uses,
     * while leaving the server listener running.
     */
    public void stppSocketClient(){
        if (this.mBltSocketClientManager != null) {
            this.mBltSocketClientManager.onDestory();
        }
    }



    /**
     * 以安全模式初始化蓝牙服务端
     */
    public void initBltSocketServerWithSerure() {
        Log.e(TAG, "beginListenWithSerure...");
        if (this.mBltServerSocketClientManager != null) {
            Log.e(TAG, "beginListenWithSerure...1");
            this.mBltServerSocketClientManager.initBltSocketServer(BltConfig.SecureType.Secure);
        }
    }

    /**
     * This works like the secure variant, but the server manager is set up in Insecure mode.
     */
    public void initBltSocketServerWithInSerure() {
        if (this.mBltServerSocketClientManager != null) {
            this.mBltServerSocketClientManager.initBltSocketServer(BltConfig.SecureType.Insecure);
        }
    }

    public void beginListen() {
        if (this.mBltServerSocketClientManager != null) {
            this.mBltServerSocketClientManager.beginListen();
        }
    }

    /**
     * The flag goes straight to the server manager; the adapter receiver passes true when
     * Bluetooth is turning off.
     */
    public void stopListen(boolean isStpListener) {
        if (this.mBltServerSocketClientManager != null) {
            this.mBltServerSocketClientManager.stopListen(isStpListener);
        }
    }

    /**
     * The receiver reacts to adapter power changes; the Chinese strings are labels used only in
     * the log line.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = null;
            // When the extra is missing, -1 is returned, which matches no case, so name stays null
            // and the log prints null.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    Log.e(TAG, "STATE_OFF...");
                    name = "已关闭";
                    break;
                case BluetoothAdapter.STATE_ON:
                    Log.e(TAG, "STATE_ON...");
                    // Listening resumes only for a logged-in session, since login state is read
                    // from the shared preferences.
                    if (SharedPreferencesHelper.getInstance().isLogin()) {
                        beginListen();
                    }
                    name = "已打开";
                    oldTime = System.currentTimeMillis();
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.e(TAG, "STATE_TURNING_OFF...");
                    // Listening stops while the adapter is still turning off, before STATE_OFF
                    // arrives.
                    if (SharedPreferencesHelper.getInstance().isLogin()){
                        stopListen(true);
                    }
                    name = "关闭中";
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.e(TAG, "STATE_TURNING_ON...");
                    name = "打开中";
                    break;
            }
            Log.e(TAG, "蓝牙状态： " + name);
        }
    };


    public void registerBltStateBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered once in onCreate and paired with the unregister in onDestroy; unregistering a
        // receiver that was never registered makes Android throw IllegalArgumentException.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    public void unregisterBltStateBroadcast() {

        unregisterReceiver(broadcastReceiver);
    }



    /**
     * Bound clients cast the IBinder from onServiceConnected to this class to call the service's
     * public methods directly.
     */
    public class LocalBinder extends Binder {

        public BltService getService() {
            return BltService.this;
        }
    }
}
