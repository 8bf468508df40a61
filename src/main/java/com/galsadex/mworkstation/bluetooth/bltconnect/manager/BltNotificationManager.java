/*
 * Keeps track of connected Bluetooth socket clients, both outgoing ones and ones accepted by a
 * listening server, and drives the UI that reflects them. Each connect callback posts a
 * notification for that device, keyed by MAC address and device type. When clientList goes from
 * zero to one client, the manager puts the Bluetooth service in the foreground, sets up the
 * floating window and dialog once, wakes the screen and disables the keyguard. Each disconnect
 * cancels that device's notification and removes the client from the dialog. When clientList
 * becomes empty, the floating window is hidden, the dialog's transfer-state listener is
 * unregistered and both locks are released. The first/last decisions all rest on clientList's
 * size, so showNotification must run before those checks and cancelNotification before the empty
 * check.
 */
package com.galsadex.mworkstation.bluetooth.bltconnect.manager;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.bluetooth.bltconnect.BltConfig;
import com.galsadex.mworkstation.bluetooth.bltconnect.BltDevice;
import com.galsadex.mworkstation.bluetooth.bltconnect.BltService;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltServerSocketClient;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltSocketClient;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltserver.BltSocketServer;
import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.BltSocketClientDelegate;
import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.BltSocketServerDelegate;
import com.galsadex.mworkstation.bluetooth.bltconnect.packet.BltSocketResponsePacket;
import com.galsadex.mworkstation.bluetooth.utils.BluetoothDeviceType;
import com.galsadex.mworkstation.c30.BltDataSender;
import com.galsadex.mworkstation.c30.C30Log;
import com.galsadex.mworkstation.floatwindow.window.BltDeviceFloatDialog;
import com.galsadex.mworkstation.floatwindow.window.BltDeviceFloatWindow;

import java.util.LinkedList;
import java.util.List;

/**
 * <p/>描述：蓝牙连接成功的通知管理类<br/>
 */

public class BltNotificationManager implements BltSocketClientDelegate,BltSocketServerDelegate{

    public static final String TAG = "BltNotificationManager";

    /**
     * Looked up once in the constructor from the application context and reused for every channel,
     * notify and cancel call.
     */
    private NotificationManager notifyManager ;

    /**
     * Clients that currently have a notification, with no duplicates. Its size decides which
     * client counts as first and which as last.
     */
    private List<BltSocketClient> clientList = new LinkedList<>();

    /**
     * Channel id and display name used on Android O and later, where a notification must name a
     * channel.
     */
    public static final String id = "channel_c30";
    public static final String name = "channel_name_c30";
    /**
     * Makes sure the floating window and dialog are set up only on the first connection. onDestory
     * resets it, so the next first connection runs the setup again.
     */
    private boolean isInitFloatWindow = false;
    /**
     * Both locks are set by wakeUpAndUnlock and held until releaseWakeup. They are null whenever
     * nothing is held, which lets release run more than once.
     */
    private PowerManager.WakeLock wakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;

    public BltNotificationManager() {
        notifyManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private BltDeviceFloatWindow bltDeviceFloatWindow;

    private BltDeviceFloatDialog mBltDeviceFloatDialog;

    /**
     * Hides and destroys the window, empties the dialog's client list, releases the locks and
     * clears the setup flag. The window and dialog fields are not nulled, so on the next first
     * connection the init methods keep these same objects. initFloatWindow is not called again.
     */
    public void onDestory(){
        if(bltDeviceFloatWindow != null){
            bltDeviceFloatWindow.onHideBltDeviceFloatWindow();
            bltDeviceFloatWindow.onDestory();
        }
        if(mBltDeviceFloatDialog != null){
            mBltDeviceFloatDialog.clearBltSocketClient();
        }
        releaseWakeup();
        isInitFloatWindow = false;
    }

    /**
     * Shared handler for clients that connect outward and clients accepted by the server. The
     * order matters: showNotification adds the client to clientList, so the size checks below
     * already count it.
     */
    public void onNotifyConnected(BltSocketClient bltSocketClient){
        showNotification(bltSocketClient);

        // A size of 1 means this is the only connected client. The flag keeps the window and
        // dialog from being created again while the client count moves between 0 and 1.
        if(isInitFloatWindow == false && clientList.size() == 1) {
            isInitFloatWindow = true;

            initBltDeviceFloatWindow();

            initBltDeviceFloatWindowDialog();
        }

        // Unlike the window setup, this runs every time the client count rises to one. The service
        // is passed as the Context used to reach the keyguard and power services.
        if(clientList.size() == 1){
            wakeUpAndUnlock(MyApplication.getInstance().getBltService());
        }

        // Called on every connection, so a window hidden after an earlier last disconnect appears
        // again.
        showBltDeviceFloatWindow();

        // The dialog is registered as the transfer-state listener on every connection. The sender
        // is looked up again each time, so nothing is registered while the service or sender is
        // null.
        registerNotifyC30TransferState();

        if(mBltDeviceFloatDialog != null){
            mBltDeviceFloatDialog.addBltSocketClient(bltSocketClient);
        }

    }

    /**
     * cancelNotification removes the client from clientList first, so the size check below sees
     * only the clients that are still connected.
     */
    public void onNotifyDisconnected(BltSocketClient bltSocketClient){
        cancelNotification(bltSocketClient);

        if(mBltDeviceFloatDialog != null){
            mBltDeviceFloatDialog.removeBltSocketClient(bltSocketClient);
            mBltDeviceFloatDialog.hideBltSocketClientList();
        }

        // This runs only when the last client has left. The window is hidden but kept, and the
        // dialog stays registered with nothing else.
        if(isInitFloatWindow == true && bltDeviceFloatWindow != null && clientList.size() == 0){
            bltDeviceFloatWindow.onHideBltDeviceFloatWindow();

            unregisterNotifyC30TransferState();

            releaseWakeup();
        }
    }


    /**
     * Each device gets its own notification with tag = MAC and id = device type. For example, two
     * devices with different MACs show two entries, while a repeat post for the same MAC and type
     * replaces the old one. A null client is ignored and changes nothing.
     */
    public void showNotification(BltSocketClient bltSocketClient){
        if(bltSocketClient == null){
            return;
        }
        // A client reported twice is stored only once, so a repeated callback does not raise the
        // count.
        if(!clientList.contains(bltSocketClient)){
            clientList.add(bltSocketClient);
        }

        Log.e("bltService", "startForeground2");

        BltDevice bltDevice = bltSocketClient.getmBltDevice();
        BluetoothDevice device = bltDevice.getDevice();
        String bltAddress = device.getAddress();
        BluetoothDeviceType.BQFJBluetoothDevice deviceType = bltDevice.getDeviceType();
        BltConfig.ClientSource clientSource = bltSocketClient.getClientSource();

        NotificationCompat.Builder builder;
        // On O and later, creating the channel again with the same id leaves the existing channel
        // in place, so this is harmless on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            notifyManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(MyApplication.getInstance(), id);
        } else {
            builder = new NotificationCompat.Builder(MyApplication.getInstance());
        }
        // The text shows the first source label for ClientSource.Client and the second for any
        // other source, followed by the MAC.
        builder.setSmallIcon(R.mipmap.ic_bluetooth)
                .setContentTitle(deviceType.name+"已连接")
                .setContentText("来源："+(clientSource == BltConfig.ClientSource.Client ? "直连" : "反连")+"，Mac:"+bltAddress);

        Notification notification = builder.build();
        // cancelNotification cancels this notification with the same tag and id pair, so the two
        // must stay in step.
        notifyManager.notify(bltAddress,deviceType.type,notification);

        // A size of 1 also holds when the only client is reported again. In that case the
        // foreground notification is simply posted again under the same id.
        if(clientList.size() == 1){
            NotificationCompat.Builder builder2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
                notifyManager.createNotificationChannel(channel);
                builder2 = new NotificationCompat.Builder(MyApplication.getInstance(), id);
            } else {
                builder2 = new NotificationCompat.Builder(MyApplication.getInstance());
            }
            builder2.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("蓝牙设备正在后台运行");

            Notification notification2 = builder2.build();
            BltService bltService = MyApplication.getInstance().getBltService();
            if(bltService != null) {
                // The foreground notification uses the fixed id 99999. stopForeground(true) in
                // cancelNotification removes it when the last client leaves.
                bltService.startForeground(99999,notification2);
            }
        }
    }

    public void cancelNotification(BltSocketClient bltSocketClient) {
        // Unknown clients return early. So does null, because showNotification never adds null.
        if(!clientList.contains(bltSocketClient)){
            return ;
        }
        BltDevice bltDevice = bltSocketClient.getmBltDevice();
        BluetoothDevice device = bltDevice.getDevice();
        String bltAddress = device.getAddress();

        notifyManager.cancel(bltAddress,bltDevice.getDeviceType().type);

        // The size is checked before the removal below, so a size of 1 here means the client being
        // removed is the last one.
        if(clientList.size() == 1){
            BltService bltService = MyApplication.getInstance().getBltService();
            if(bltService != null) {
                bltService.stopForeground(true);
            }
        }

        clientList.remove(bltSocketClient);
    }



    /**
     * Outgoing-client callback. Besides the UI updates, it records a successful state for
     * auto-connect.
     */
    @Override
    public void onConnected(BltSocketClient bltSocketClient) {
        onNotifyConnected(bltSocketClient);

        BltConnectStateManager.getInstance().setAutoConnectBltState(BltConnectStateManager.AutoConnectBltState.ConnectSuccess);
    }

    /**
     * Every disconnect, manual or not, sets the auto-connect state to failure.
     */
    @Override
    public void onDisconnected(BltSocketClient bltSocketClient, boolean manualDisconnect) {
        onNotifyDisconnected(bltSocketClient);

        BltConnectStateManager.getInstance().setAutoConnectBltState(BltConnectStateManager.AutoConnectBltState.ConnectFailure);

    }

    @Override
    public void onResponse(BltSocketClient bltSocketClient, @NonNull BltSocketResponsePacket responsePacket, boolean manualDisconnect) {
        //暂时没用
    }

    /**
     * Server listen start and stop do not change the notifications. Only client connect and
     * disconnect events do.
     */
    @Override
    public void onServerBeginListen(BltSocketServer bltSocketServer) {

    }

    @Override
    public void onServerStopListen(BltSocketServer bltSocketServer, boolean isDisconnectAllServerClients) {

    }

    /**
     * A client accepted by the server is handled exactly like an outgoing client, so both kinds
     * share clientList and the single foreground notification.
     */
    @Override
    public void onClientConnected(BltSocketServer bltSocketServer, BltServerSocketClient bltServerSocketClient) {
        onNotifyConnected(bltServerSocketClient);
    }

    @Override
    public void onClientDisconnected(BltSocketServer bltSocketServer, BltServerSocketClient bltServerSocketClient) {
        onNotifyDisconnected(bltServerSocketClient);
    }

    /**
     * The window is created and initialised only once. Later calls keep the existing window.
     */
    public void initBltDeviceFloatWindow(){
        if(bltDeviceFloatWindow == null) {
            bltDeviceFloatWindow = new BltDeviceFloatWindow();
            bltDeviceFloatWindow.initFloatWindow();
        }
    }

    public void showBltDeviceFloatWindow(){
        if(bltDeviceFloatWindow != null) {
            bltDeviceFloatWindow.onShowBltDeviceFloatWindow();
        }
    }

    /**
     * The dialog is created with the application context, then registered at once so it receives
     * transfer-state updates when a sender exists.
     */
    private void initBltDeviceFloatWindowDialog(){
        if(mBltDeviceFloatDialog == null) {
            mBltDeviceFloatDialog = new BltDeviceFloatDialog();
            mBltDeviceFloatDialog.onCreate(MyApplication.getInstance());

            registerNotifyC30TransferState();
        }
    }

    public BltDeviceFloatDialog getBltDeviceFloatDialog() {
        return mBltDeviceFloatDialog;
    }

    public void registerNotifyC30TransferState(){
        C30Log.e("registerNotifyC30TransferState");
        BltService bltService = MyApplication.getInstance().getBltService();
        if(bltService != null){
            BltDataSender bltDataSender = bltService.getBltTCPDataSenderManager().getBltDataSender();
            if(bltDataSender != null) {
                bltDataSender.registerNotifyC30TransferState(mBltDeviceFloatDialog);
                C30Log.e("registerNotifyC30TransferState111222111");
            }
        }
    }

    public void unregisterNotifyC30TransferState(){
        C30Log.e("unregisterNotifyC30TransferState");
        BltService bltService = MyApplication.getInstance().getBltService();
        if(bltService != null){
            BltDataSender bltDataSender = bltService.getBltTCPDataSenderManager().getBltDataSender();
            if(bltDataSender != null) {
                bltDataSender.unregisterNotifyC30TransferState(mBltDeviceFloatDialog);
                C30Log.e("unregisterNotifyC30TransferState111");
            }
        }
    }

    /**
     * The keyguard is disabled with a KeyguardLock. A wake lock with ACQUIRE_CAUSES_WAKEUP turns
     * the screen on at dim level. It has no timeout, so it stays held until releaseWakeup runs.
     */
    public void wakeUpAndUnlock(Context appContext){
        Log.e(TAG,"wakeUpAndUnlock -- : ");
        //解锁
        KeyguardManager km = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        @SuppressLint("InvalidWakeLockTag") KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        kl.disableKeyguard();
        keyguardLock = kl;
        //获取电源管理器对象
        PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        //点亮屏幕
        wakeLock.acquire();
    }

    //释放唤醒锁
    public void releaseWakeup(){
        // Each reference is nulled after release, so a second call, for example from onDestory
        // after the last disconnect, does nothing.
        if(keyguardLock != null){
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
        if(wakeLock != null){
            wakeLock.release();
            wakeLock = null;
            Log.e(TAG,"releaseWakeup...");
        }
    }



}
