/*
 * Manages one Bluetooth socket client bound to a single remote device. A caller first picks the
 * device by MAC string or BluetoothDevice through obtainSocketClient, which builds a
 * BltSocketClient and registers the manager's logging delegates followed by any queued delegates.
 * The socket is only opened when onClientConnect is called afterwards. Complete responses go to
 * the inherited received-data dispatcher, and sendPacket forwards outgoing packets. onDestory
 * disconnects, detaches the delegates and drops the client, so obtainSocketClient can then be
 * called again.
 */
package com.galsadex.mworkstation.bluetooth.bltconnect.manager;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;
import android.util.Log;

import com.galsadex.mworkstation.bluetooth.MyBluetoothManager;
import com.galsadex.mworkstation.bluetooth.bltconnect.BltConfig;
import com.galsadex.mworkstation.bluetooth.bltconnect.BltDevice;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltSocketClient;
import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.BltSocketClientDelegate;
import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.BltSocketClientReceivingDelegate;
import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.BltSocketClientSendingDelegate;
import com.galsadex.mworkstation.bluetooth.bltconnect.packet.BltSocketResponsePacket;
import com.galsadex.mworkstation.bluetooth.bltconnect.packet.BltSocketSendPacket;
import com.galsadex.mworkstation.bluetooth.utils.BluetoothDeviceType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BltSocketClientManager extends BaseBltManager {

    private final String TAG = "BltSocketClientManager";

    private BltDevice mBltDevice;
    private BltSocketClient bltSocketClient;
    private BltSocketClientDelegate bltSocketClientDelegate;
    private BltSocketClientSendingDelegate bltSocketClientSendingDelegate;
    private BltSocketClientReceivingDelegate bltSocketClientReceivingDelegate;

    private BluetoothDevice bluetoothDevice;

    /**
     * Never null; it keeps its initial value until one of the obtainSocketClient overloads sets
     * it.
     */
    private String macStr = "";

    /**
     * Delegates queued here are registered on the client built by initializeAndConnect, after the
     * manager's own three delegates. They must be added before obtainSocketClient, because one
     * added later only reaches the next client built. onDestory empties the queue.
     */
    private List<BltSocketClientDelegate> willRegisterBltSocketClientDelegates = new ArrayList<>();

    private BltConfig.SecureType secureType;

    /**
     * Returns the live list rather than a copy, so a caller that changes it changes what the next
     * initializeAndConnect registers.
     */
    public List<BltSocketClientDelegate> getWillRegisterBltSocketClientDelegates() {
        return willRegisterBltSocketClientDelegates;
    }

    public void addWillRegisterBltSocketClientDelegates(BltSocketClientDelegate willRegisterBltSocketClientDelegate) {
        this.willRegisterBltSocketClientDelegates.add(willRegisterBltSocketClientDelegate);
    }

    public BltSocketClient getBltSocketClient() {
        return bltSocketClient;
    }

    /**
     * Builds a fresh BltDevice on every call and overwrites mBltDevice. It requires
     * bluetoothDevice to have been set by obtainSocketClient; otherwise the getBluetoothClass call
     * throws a NullPointerException. The device type and class values looked up here are only
     * logged and are not stored in the result.
     */
    public BltDevice getBltDevice() {
        mBltDevice = new BltDevice(bluetoothDevice, null);

        BluetoothDevice bluetoothDevice = this.bluetoothDevice;
        BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
        BluetoothDeviceType.BQFJBluetoothDevice deviceTyoe = BluetoothDeviceType.getBQFJDeviceType(bluetoothClass);
        Log.d(TAG, "deviceTyoe name: " + bluetoothDevice.getName() + " -getDeviceClass： " + bluetoothClass.getDeviceClass() + " -getMajorDeviceClass: " + bluetoothClass.getMajorDeviceClass() + "-&: " + (bluetoothClass.hashCode() & 0xffe000) + " |address:  " + bluetoothDevice.getAddress());
        Log.e(TAG, "deviceTyoe address: " + bluetoothDevice.getAddress() + " deviceTyoe：" + deviceTyoe + " class: " + bluetoothClass);

        return mBltDevice;
    }

    public String getMacStr() {
        return macStr;
    }

    public void obtainSocketClient(String macStr, BltConfig.SecureType secureType) {
        this.macStr = macStr;
        // Resolves the MAC string through the shared adapter; Android's getRemoteDevice throws
        // IllegalArgumentException for a malformed address, and in that case no client is built.
        this.bluetoothDevice = MyBluetoothManager.getInstance().getBluetoothAdapter().getRemoteDevice(macStr);
        this.secureType = secureType;
        initializeAndConnect();
    }

    public void obtainSocketClient(BluetoothDevice bluetoothDevice, BltConfig.SecureType secureType) {
        this.bluetoothDevice = bluetoothDevice;
        // Derives macStr from the device, so both overloads leave the same three fields set before
        // initializing.
        this.macStr = bluetoothDevice.getAddress();
        this.secureType = secureType;
        initializeAndConnect();
    }

    /**
     * 初始化socketClient 并 connect；
     */
    private void initializeAndConnect(){
        // Any previous client is overwritten here without being disconnected or detached;
        // onDestory is the step that releases it.
        this.bltSocketClient = new BltSocketClient(getBltDevice(), secureType);

        // The delegate instances are kept in fields so that onDestory can remove exactly these
        // three from the client.
        bltSocketClient.registerBltSocketClientDelegate(bltSocketClientDelegate = new BltSocketClientDelegate() {

            @Override
            public void onConnected(BltSocketClient bltSocketClient) {
                Log.e(TAG, ",onConnected()");
            }

            @Override
            public void onDisconnected(BltSocketClient bltSocketClient, boolean isDisconnectedManually) {
                Log.e(TAG, ",onDisconnected()");
            }

            @Override
            public void onResponse(BltSocketClient client, @NonNull BltSocketResponsePacket response, boolean isCallbackInMainThread) {
                Log.e(TAG, ",onResponse()  isCallbackInMainThread: " + isCallbackInMainThread);

                // Responses are forwarded only when the inherited dispatcher has been set;
                // otherwise they are just logged.
                if (null != mBltReceivedDataDispatcher) {
                    mBltReceivedDataDispatcher.bltReceivedDataDispather(client, response);
                }
            }

        });

        bltSocketClient.registerBltSocketClientSendingDelegate(bltSocketClientSendingDelegate = new BltSocketClientSendingDelegate() {
            @Override
            public void onSendPacketBegin(BltSocketClient bltSocketClient, BltSocketSendPacket packet) {
                Log.e(TAG, ",onSendPacketBegin()");
            }

            @Override
            public void onSendPacketEnd(BltSocketClient bltSocketClient, BltSocketSendPacket packet) {
                Log.e(TAG, ",onSendPacketEnd(): packet:[" + Arrays.toString(packet.getSendPacket()) + "]");
            }

            @Override
            public void onSendPacketCancel(BltSocketClient client, BltSocketSendPacket packet, String reason) {
                Log.e(TAG, ",onSendPacketCancel(), reason: " + reason);
            }

            @Override
            public void onSendingPacketInProgress(BltSocketClient bltSocketClient, BltSocketSendPacket packet, float progress, int sendedLength) {
                Log.e(TAG, "onSendingPacketInProgress(),progress：" + progress + "--- sendedLength:" + sendedLength);
            }
        });

        bltSocketClient.registerBltSocketClientReceiveDelegate(bltSocketClientReceivingDelegate = new BltSocketClientReceivingDelegate() {
            @Override
            public void onReceivePacketBegin(BltSocketClient client, BltSocketResponsePacket packet) {
                Log.e(TAG, ",onReceivePacketBegin()");
            }

            @Override
            public void onReceivePacketEnd(BltSocketClient client, BltSocketResponsePacket packet, boolean repaired) {
                Log.e(TAG, ",onReceivePacketEnd()");
            }

            @Override
            public void onReceivePacketCancel(BltSocketClient client, final BltSocketResponsePacket packet, String reason) {
                Log.e(TAG, ",onReceivePacketCancel(), reason： " + reason);
            }

            @Override
            public void onReceivingPacketInProgress(BltSocketClient client, final BltSocketResponsePacket packet, float progress, int receivedLength) {
                Log.e(TAG, "SocketClient: onReceivingPacketInProgress: " + packet.hashCode() + " : " + progress + " : " + receivedLength);
            }
        });

        // Queued delegates are registered in list order, after the manager's own response
        // delegate.
        for (BltSocketClientDelegate bltSocketClientDelegate : getWillRegisterBltSocketClientDelegates()) {
            bltSocketClient.registerBltSocketClientDelegate(bltSocketClientDelegate);
        }
    }

    /**
     * 真正的连接数据
     */
    public void onClientConnect() {
        // Opens the connection; this is a no-op before obtainSocketClient and after onDestory.
        if (null != bltSocketClient) {
            bltSocketClient.connect();
        }
    }

    public boolean sendPacket(BltSocketSendPacket bltSocketSendPacket) {
        if (null != bltSocketClient) {
            // Returns true only when the client's sendPacket returns null; a non-null return, or
            // having no client, yields false.
            return null == bltSocketClient.sendPacket(bltSocketSendPacket);
        }
        return false;
    }

    /**
     * 断开连接client的方法；
     */
    public void onDestory() {
        if (null != bltSocketClient) {
            // The client is disconnected before its delegates are removed. The queue is then
            // cleared, so the next client built by initializeAndConnect starts without the earlier
            // queued delegates.
            bltSocketClient.disconnect(false);
            willRegisterBltSocketClientDelegates.clear();
            // 销毁的时候 同时要移除
            bltSocketClient.removeSocketClientDelegate(bltSocketClientDelegate);
            // 移除 对应的 增加的的监听
            bltSocketClient.removeSocketClientSendingDelegate(bltSocketClientSendingDelegate);
            bltSocketClient.removeSocketClientReceiveDelegate(bltSocketClientReceivingDelegate);
            // With the client nulled, onClientConnect, sendPacket and a repeated onDestory do
            // nothing until a new client is obtained.
            bltSocketClient = null;
        }
    }

    /**
     * 展示client 反回的信息；
     */
    private void msgServerClientResspense(BltSocketClient client, BltSocketResponsePacket packet) {

        byte[] msg = packet.getResponsePacket();
        // Used as the logged text if UTF-8 decoding of the whole response throws.
        String receiveStr = "nothing";
        try {
            receiveStr = new String(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "receiveStr: " + receiveStr + "  BltSocketClient: " + client.getmBltDevice().getDevice().getAddress());
    }

}
