/*
 * Routes Bluetooth socket events into C30 data handling. Connects and disconnects from both
 * server-accepted clients and outgoing clients go through the same two notify methods, which
 * update the shared BltDataSender's connection flag, device address and transfer state. Received
 * packets are posted to one lazily started HandlerThread, where packets from MPM-type devices are
 * fed to C30MpmDecoder, whose registered listener is that BltDataSender. onDestory stops the
 * sender and the thread; the thread and its handler are rebuilt when the next packet arrives.
 */
package com.galsadex.mworkstation.bluetooth.bltconnect.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.util.Log;

import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltServerSocketClient;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltSocketClient;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltserver.BltSocketServer;
import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.BltSocketClientDelegate;
import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.BltSocketServerDelegate;
import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.IBltReceivedDataDispatcher;
import com.galsadex.mworkstation.bluetooth.bltconnect.packet.BltSocketResponsePacket;
import com.galsadex.mworkstation.bluetooth.utils.BluetoothDeviceType;
import com.galsadex.mworkstation.c30.BltDataSender;
import com.galsadex.mworkstation.c30.C30MpmDecoder;

public class BltTCPDataSenderManager implements BltSocketClientDelegate,BltSocketServerDelegate,
        IBltReceivedDataDispatcher{
    public static final String TAG = "BltTCPDataSenderManager";

    /**
     * The decoder and sender live as long as the manager and are wired together in the
     * constructor, so decoded output from every posted packet reaches this one sender.
     */
    private C30MpmDecoder c30MpmDecoder = new C30MpmDecoder();
    private BltDataSender bltDataSender = new BltDataSender();
    private Handler packetEnqueueHandler;
    private HandlerThread handlerThread;

    public BltTCPDataSenderManager(){
        c30MpmDecoder.registerListener(bltDataSender);
    }

    public void onDestory(){
        if (null != bltDataSender){
            bltDataSender.onDestroy();
        }
        if (null != handlerThread){
            // Looper quit discards messages still queued, so packets posted but not yet decoded
            // are dropped. The fields are nulled so that getPacketEnqueueHandler builds a new
            // thread later.
            handlerThread.quit();
            handlerThread = null;
            packetEnqueueHandler = null;
        }
    }

    public BltDataSender getBltDataSender() {
        return bltDataSender;
    }

    // 获取 队列头
    private Handler getPacketEnqueueHandler() {
        // Creates the thread on first use rather than in the constructor, so no thread runs until
        // a packet arrives. It also rebuilds the thread after onDestory has cleared both fields.
        if (packetEnqueueHandler == null){
            if (handlerThread == null) {
                handlerThread = new HandlerThread("dispatcher_blt_packet_thread");
            }
            // A thread may only be started once, so start is skipped when the thread is already
            // running.
            if (!handlerThread.isAlive()){
                handlerThread.start();
            }
            // getLooper blocks until the started thread has prepared its looper, so the handler is
            // never built on a missing looper.
            packetEnqueueHandler = new Handler(handlerThread.getLooper());
        }
        return packetEnqueueHandler;
    }

    public void onNotifyClientConnected(BltSocketClient bltSocketClient){
        // The transfer state is set to TransferError before the connection is marked, so each new
        // connection begins from that state. The address is then read from the client's device.
        bltDataSender.setC30TransferState(BltDataSender.C30TransferState.TransferError);
        String deviceAddress =  bltSocketClient.getmBltDevice().getDevice().getAddress();
        bltDataSender.setConnect(true, deviceAddress);
        Log.e(TAG, "onNotifyClientConnected  onSendDeviceInfoPackge... ");
    }


    public void onNotifyClientDisconnected(BltSocketClient bltSocketClient){
        // A null address is passed along with the disconnected flag, and the transfer state is set
        // back to TransferError.
        bltDataSender.setConnect(false, null);
        bltDataSender.setC30TransferState(BltDataSender.C30TransferState.TransferError);
    }

    @Override
    public void onServerBeginListen(BltSocketServer bltSocketServer) {

    }

    @Override
    public void onServerStopListen(BltSocketServer bltSocketServer, boolean isStopListenManually) {

    }

    @Override
    public void onClientConnected(BltSocketServer bltSocketServer, BltServerSocketClient bltServerSocketClient) {
        onNotifyClientConnected(bltServerSocketClient);
    }

    @Override
    public void onClientDisconnected(BltSocketServer bltSocketServer, BltServerSocketClient bltServerSocketClient) {
        onNotifyClientDisconnected(bltServerSocketClient);
    }

    @Override
    public void onConnected(BltSocketClient bltSocketClient) {
        onNotifyClientConnected(bltSocketClient);
    }

    @Override
    public void onDisconnected(BltSocketClient bltSocketClient, boolean isDisconnectedManually) {
        onNotifyClientDisconnected(bltSocketClient);
    }

    @Override
    public void bltReceivedDataDispather(final BltSocketClient bltSocketClient, final BltSocketResponsePacket bltSocketResponsePacket) {
        // A null client is ignored and nothing is posted for it.
        if (null != bltSocketClient){
            // Decoding runs off the caller's thread. Because it runs on the single handler thread,
            // packets are decoded one at a time in the order they were posted.
            getPacketEnqueueHandler().post(new Runnable() {
                @Override
                public void run() {
                    bltSocketClient.getClientSource();
                    bltSocketClient.getmBltDevice().getDevice().getAddress();
                    BluetoothDeviceType.BQFJBluetoothDevice deviceType  =bltSocketClient.getmBltDevice().getDeviceType();
                    byte[] receiveData = bltSocketResponsePacket.getResponsePacket();
                    bltSocketClient.getmBltDevice().getDevice().getBluetoothClass();
                    // Only BQFJ_DEVICE_TYPE_MPM has a case, so packets from any other device type
                    // are dropped here.
                    switch (deviceType){
                        // C30
                        case BQFJ_DEVICE_TYPE_MPM:
                            // The whole response buffer is passed with its full length, so the
                            // decoder sees every received byte.
                            c30MpmDecoder.operatorData(receiveData,receiveData.length);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onResponse(BltSocketClient bltSocketClient, @NonNull BltSocketResponsePacket response, boolean isCallbackInMainThread) {

    }
}
