package com.galsadex.mworkstation.bluetooth.bltconnect.bltclient;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import com.galsadex.mworkstation.bluetooth.bltconnect.BltConfig;
import com.galsadex.mworkstation.bluetooth.bltconnect.BltDevice;
import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.BltSocketClientDelegate;
import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.BltSocketClientReceivingDelegate;
import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.BltSocketClientSendingDelegate;
import com.galsadex.mworkstation.bluetooth.bltconnect.packet.BltSocketResponsePacket;
import com.galsadex.mworkstation.bluetooth.bltconnect.packet.BltSocketSendPacket;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The phone's side of an RFCOMM link to one device. Each read reaches the delegates as one
 * response packet, unframed. All delegate calls run on the main thread.
 */
public class BltSocketClient extends com.dorrovik.bluetoothutils.connect.bltclient.BltSocketClient {

    /** One writer thread for all links, so packets go out in the order they were sent. */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BltDevice mBltDevice;
    private String clientConnectedTime;

    private final List<BltSocketClientDelegate> delegates = new CopyOnWriteArrayList<>();
    private final List<BltSocketClientSendingDelegate> sendingDelegates = new CopyOnWriteArrayList<>();
    private final List<BltSocketClientReceivingDelegate> receivingDelegates = new CopyOnWriteArrayList<>();

    public BltSocketClient(BltDevice bltDevice, BltConfig.SecureType secureType) {
        super(bltDevice.getDevice(), secureType == BltConfig.SecureType.Secure, BltConfig.SERVICE_UUID);
        this.mBltDevice = bltDevice;
    }

    protected BltSocketClient(BluetoothSocket acceptedSocket) {
        super(acceptedSocket);
        this.mBltDevice = new BltDevice(acceptedSocket.getRemoteDevice(), acceptedSocket);
        this.clientConnectedTime = now();
    }

    public BltDevice getmBltDevice() {
        return mBltDevice;
    }

    public BltConfig.ClientSource getClientSource() {
        return BltConfig.ClientSource.Client;
    }

    public String getClientConnectedTime() {
        return clientConnectedTime;
    }

    /**
     * Queues the packet for writing. Returns null when it was queued, otherwise the reason it was
     * refused.
     */
    public String sendPacket(final BltSocketSendPacket packet) {
        if (!isConnected()) {
            return "not connected";
        }
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                postSending(packet, null, false);
                try {
                    write(packet.getSendPacket());
                    postSending(packet, null, true);
                } catch (IOException e) {
                    postSending(packet, e.toString(), true);
                }
            }
        });
        return null;
    }

    public void registerBltSocketClientDelegate(BltSocketClientDelegate delegate) {
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public void registerBltSocketClientSendingDelegate(BltSocketClientSendingDelegate delegate) {
        if (!sendingDelegates.contains(delegate)) {
            sendingDelegates.add(delegate);
        }
    }

    public void registerBltSocketClientReceiveDelegate(BltSocketClientReceivingDelegate delegate) {
        if (!receivingDelegates.contains(delegate)) {
            receivingDelegates.add(delegate);
        }
    }

    public void removeSocketClientDelegate(BltSocketClientDelegate delegate) {
        delegates.remove(delegate);
    }

    public void removeSocketClientSendingDelegate(BltSocketClientSendingDelegate delegate) {
        sendingDelegates.remove(delegate);
    }

    public void removeSocketClientReceiveDelegate(BltSocketClientReceivingDelegate delegate) {
        receivingDelegates.remove(delegate);
    }

    @Override
    protected void onConnected() {
        clientConnectedTime = now();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BltSocketClientDelegate delegate : delegates) {
                    delegate.onConnected(BltSocketClient.this);
                }
            }
        });
    }

    @Override
    protected void onDisconnected(final boolean manual) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BltSocketClientDelegate delegate : delegates) {
                    delegate.onDisconnected(BltSocketClient.this, manual);
                }
            }
        });
    }

    @Override
    protected void onReceived(byte[] data) {
        final BltSocketResponsePacket packet = new BltSocketResponsePacket(data);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BltSocketClientReceivingDelegate delegate : receivingDelegates) {
                    delegate.onReceivePacketBegin(BltSocketClient.this, packet);
                    delegate.onReceivePacketEnd(BltSocketClient.this, packet, true);
                }
                for (BltSocketClientDelegate delegate : delegates) {
                    delegate.onResponse(BltSocketClient.this, packet, true);
                }
            }
        });
    }

    /**
     * Reports the start (done false), the end, or with a reason the failure of a send.
     */
    private void postSending(final BltSocketSendPacket packet, final String failure, final boolean done) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BltSocketClientSendingDelegate delegate : sendingDelegates) {
                    if (!done) {
                        delegate.onSendPacketBegin(BltSocketClient.this, packet);
                    } else if (failure != null) {
                        delegate.onSendPacketCancel(BltSocketClient.this, packet, failure);
                    } else {
                        delegate.onSendingPacketInProgress(BltSocketClient.this, packet, 1f, packet.getSendPacket().length);
                        delegate.onSendPacketEnd(BltSocketClient.this, packet);
                    }
                }
            }
        });
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
