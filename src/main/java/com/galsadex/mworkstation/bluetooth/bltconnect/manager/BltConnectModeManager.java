/*
 * Chooses how the app gets a Bluetooth connection, through one shared instance. It can connect at
 * once to a known device or MAC, pair a device and connect, scan with or without a MAC filter
 * (delegated to BltAutoPairManager), listen as a server, or let the user pick a device in a
 * dialog. Each connection path goes through BltService from MyApplication, and nothing happens
 * when that service is null. The two static checks report whether a device is already connected,
 * either as client or among the server's accepted clients, and the auto-pair entry points use them
 * to refuse duplicate connections.
 */
package com.galsadex.mworkstation.bluetooth.bltconnect.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.bluetooth.MyBluetoothManager;
import com.galsadex.mworkstation.bluetooth.bltconnect.BltConfig;
import com.galsadex.mworkstation.bluetooth.bltconnect.BltDevice;
import com.galsadex.mworkstation.bluetooth.bltconnect.BltService;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltServerSocketClient;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltSocketClient;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltserver.BltSocketServer;
import com.galsadex.mworkstation.bluetooth.utils.BluetoothDeviceType;
import com.galsadex.mworkstation.bluetooth.weight.BluetoothDeviceDialog;
import com.galsadex.mworkstation.utils.ToastHint;

public class  BltConnectModeManager {

// 注意 连接时 要使用安全连接

    BluetoothDeviceDialog mBluetoothDeviceDialog;
    private BltConnectModeManager() {
    }

    // 使用单例内部类实现
    private final static class HolderClass {
        /**
         * Created when HolderClass is first loaded, which happens on the first getInstance call.
         */
        private final static  BltConnectModeManager INSTANCE = new BltConnectModeManager();
    }

    public static BltConnectModeManager getInstance() {
        return HolderClass.INSTANCE;
    }

    /**
     * 自动配对相关
     * @param context
     */
    public void onDestory(Context context){
        BltAutoPairManager.getInstance().onDestory(context);
    }

    /**
     *  立即连接（不配对，不搜索，不自动连接，直接连接）
     * @param mac
     */
    public  void immediateConnectBlt(String mac , BluetoothDevice bluetoothDevice){
        BltService bltService = MyApplication.getInstance().getBltService();
        if (bltService!=null){
            BltSocketClientManager bltSocketClientManager = bltService.getmBltSocketClientManager();
            // Any existing client is disconnected first, so at most one outgoing client is active
            // when a new one is obtained.
            if (bltSocketClientManager.getBltSocketClient() != null) {
                bltSocketClientManager.getBltSocketClient().disconnect(false);
            }
            // A device object takes precedence over the MAC. When both are missing no new client
            // is obtained, yet onClientConnect below still runs.
            if (bluetoothDevice!=null) {
                bltService.obtainSocketClient(bluetoothDevice, BltConfig.SecureType.Secure);
            }else if (!TextUtils.isEmpty(mac)){
                bltService.obtainSocketClient(mac, BltConfig.SecureType.Secure);
            }
            bltSocketClientManager.onClientConnect();
        }
    }

    /**
     * 自动绑定名称为c30 蓝牙（不搜索，直接绑定，靠绑定监听判断是否成功，）
     * 绑定后，如果有连接信息，自动连接
     * @param mac
     */
    public boolean autoPairAndConnectBlt(Context context ,String mac){
        if (TextUtils.isEmpty(mac)) {
            return false;
        }
        // Both client-side and server-side connections to this MAC are checked, so a device
        // already linked either way is not connected again.
        if (judgeBltSeviceConnected(mac)){
            ToastHint.getInstance().showHint("该设备已连接");
            return false;
        }
        if (judgeBltSeviceServerConnected(mac)){
            ToastHint.getInstance().showHint("该设备已连接");
            return false;
        }
        BluetoothDevice bluetoothDevice = MyBluetoothManager.getInstance().getBluetoothAdapter().getRemoteDevice(mac);
        // The class check can only pass for a device the adapter already knows. Otherwise the code
        // falls back to a scan filtered by this MAC, which finds the device and checks its class
        // again.
        if (BluetoothDeviceType.isC30Device(bluetoothDevice.getBluetoothClass())){
            if (bluetoothDevice.getBondState()==BluetoothDevice.BOND_BONDED){
                immediateConnectBlt(null,bluetoothDevice);
                Log.e("auto","immediateConnectBlt ");
                return true;
            }else{
                Log.e("auto","autoBondAndConnect ");
                // Pairing here returns without connecting; BltAutoPairManager.onBondBonded
                // connects once the bond completes.
                BltAutoPairManager.getInstance().autoBondAndConnect(context,mac);
            }
        }else {
            Log.e("auto","autoPairAndConnectBlt  -->  autoScanPairAndConnectBlt");
            autoScanPairAndConnectBlt(context,mac);
        }
        // True means a connect, pair or scan path was started, not that a connection exists yet.
        return true;
    }


    /**
     * 自动搜索蓝牙，自动配对
     *
     * @param context
     * @return 布尔值是否自动搜索 是否成功
     */
    public boolean autoScanPairAndConnectBlt(Context context) {
        // A null MAC makes these checks match any connected device, so the scan is refused while
        // any connection exists.
        if (judgeBltSeviceConnected(null)){
            ToastHint.getInstance().showHint("该设备已连接");
            return false;
        }
        if (judgeBltSeviceServerConnected(null)){
            ToastHint.getInstance().showHint("该设备已连接");
            return false;
        }
        return BltAutoPairManager.getInstance().autoScanBondAndConnect(context);
    }

    /**
     * This overload skips the already-connected checks and starts a scan that accepts only bltMAC.
     */
    public boolean autoScanPairAndConnectBlt(Context context,String bltMAC) {
        return BltAutoPairManager.getInstance().autoScanBondAndConnect(context,bltMAC);
    }

    /**
     * 开启等待蓝牙连接
     */
    public void serverListernerConnectBlt() {
        BltService bltService = MyApplication.getInstance().getBltService();
        if (bltService != null) {
            // Starts the server side waiting for incoming connections through the server socket
            // client manager.
            bltService.getmBltServerSocketClientManager().beginListen();
        }
    }

    /**
     * 关闭等待蓝牙连接
     */
    public void serverStopListernerConnectBlt() {
        BltService bltService = MyApplication.getInstance().getBltService();
        if (bltService != null) {
            bltService.getmBltServerSocketClientManager().stopListen(false);
        }
    }


    /**
     * 搜索蓝牙，手动链接
     */
    public void discoveryConnectBlt(Context context) {
        // Each call builds a new dialog; choosing a device connects it at once with a null MAC, so
        // the device object is used.
        mBluetoothDeviceDialog =new BluetoothDeviceDialog();
        mBluetoothDeviceDialog.onCreate(context);
        mBluetoothDeviceDialog.setOnClickConnect(new BluetoothDeviceDialog.OnClickConnect() {
            @Override
            public void onConnect(BluetoothDevice bluetoothDevice) {
                immediateConnectBlt(null,bluetoothDevice);
            }
        });
    }

    /**
     * 判断该设备是存在连接（作为客户端）
     * @param mac 特定的mac
     */
    public static boolean judgeBltSeviceConnected(String mac){
        // Returns false when the service, client manager, client or its device is missing. With an
        // empty MAC any connected client counts; otherwise the client's address must equal the MAC
        // exactly. Example: a connected client at "00:15:83:6A:6A:97" makes a call with that MAC
        // or with null return true.
        BltService bltService = MyApplication.getInstance().getBltService();
        if (bltService!=null && bltService.getmBltSocketClientManager()!=null){
            BltSocketClient client = bltService.getmBltSocketClientManager().getBltSocketClient();
            if (client!=null){
                BltDevice bltDevice = client.getmBltDevice();
                if (bltDevice!=null){
                    String address = bltDevice.getDevice().getAddress();
                    boolean isConnected = false;
                    if (!TextUtils.isEmpty(mac)&& address.equals(mac) && client.isConnected()){
                        isConnected = true;
                    }
                    if (TextUtils.isEmpty(mac) && client.isConnected()){
                        isConnected = true;
                    }
                    return isConnected;
                }
            }
        }
        return false;
    }

    /**
     * 判断该设备是存在连接（作为服务器端，由客户端连接进来）
     * @param mac 特定的mac
     */
    public static boolean judgeBltSeviceServerConnected(String mac){
        BltService bltService =MyApplication.getInstance().getBltService();
        boolean isConnected = false;
        if (bltService!=null&&bltService.getmBltServerSocketClientManager()!=null){
            BltSocketServer socketServer = bltService.getmBltServerSocketClientManager().getBltSocketServer();
            if (socketServer!=null){
                // Every running server client is examined and the result is true if any of them
                // matches; the loop does not stop at the first match.
                for (BltServerSocketClient client:socketServer.getRunningBltServerSocketClients()){
                    if (client!=null){
                        BltDevice bltDevice = client.getmBltDevice();
                        if (bltDevice!=null){
                            String address = bltDevice.getDevice().getAddress();
                            if (!TextUtils.isEmpty(mac) && address.equals(mac)&&client.isConnected()){
                                isConnected = true;
                            }
                            if (TextUtils.isEmpty(mac) && client.isConnected()){
                                isConnected = true;
                            }
                        }
                    }
                }
            }
        }
        return isConnected;
    }

}
