package com.galsadex.mworkstation.bluetooth.bltconnect.bltserver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.galsadex.mworkstation.bluetooth.bltconnect.BltConfig;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltServerSocketClient;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltSocketClient;
import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.BltSocketClientDelegate;
import com.galsadex.mworkstation.bluetooth.bltconnect.delegate.BltSocketServerDelegate;
import com.galsadex.mworkstation.bluetooth.bltconnect.packet.BltSocketResponsePacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens for RFCOMM links that devices open to the phone and keeps one BltServerSocketClient
 * per link while it lasts. Delegate calls run on the main thread.
 */
public class BltSocketServer {

    private final BltConfig.SecureType secureType;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BltSocketServerDelegate> delegates = new CopyOnWriteArrayList<>();
    private final List<BltServerSocketClient> runningClients = new CopyOnWriteArrayList<>();
    private BluetoothServerSocket serverSocket;

    public BltSocketServer(BltConfig.SecureType secureType) {
        this.secureType = secureType;
    }

    /**
     * Returns false when Bluetooth is off or the service cannot be registered.
     */
    public synchronized boolean beginListen() {
        if (serverSocket != null) {
            return true;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        try {
            serverSocket = secureType == BltConfig.SecureType.Secure
                    ? adapter.listenUsingRfcommWithServiceRecord(BltConfig.SERVICE_NAME, BltConfig.SERVICE_UUID)
                    : adapter.listenUsingInsecureRfcommWithServiceRecord(BltConfig.SERVICE_NAME, BltConfig.SERVICE_UUID);
        } catch (IOException e) {
            return false;
        }
        final BluetoothServerSocket listening = serverSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        onAccepted(listening.accept());
                    }
                } catch (IOException e) {
                    // Closed by stopListen, or Bluetooth went off: then the server stops here too.
                    synchronized (BltSocketServer.this) {
                        if (serverSocket == listening) {
                            stopListen();
                        }
                    }
                }
            }
        }, "BltSocketServer").start();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BltSocketServerDelegate delegate : delegates) {
                    delegate.onServerBeginListen(BltSocketServer.this);
                }
            }
        });
        return true;
    }

    public void stopListen() {
        stopListen(false);
    }

    public void stopListen(final boolean disconnectClients) {
        synchronized (this) {
            if (serverSocket == null) {
                return;
            }
            try {
                serverSocket.close();
            } catch (IOException e) {
                // Already closed.
            }
            serverSocket = null;
        }
        if (disconnectClients) {
            for (BltServerSocketClient client : runningClients) {
                client.disconnect(true);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BltSocketServerDelegate delegate : delegates) {
                    delegate.onServerStopListen(BltSocketServer.this, disconnectClients);
                }
            }
        });
    }

    public synchronized boolean isListening() {
        return serverSocket != null;
    }

    public ArrayList<BltServerSocketClient> getRunningBltServerSocketClients() {
        return new ArrayList<>(runningClients);
    }

    public void registerBltSocketServerDelegate(BltSocketServerDelegate delegate) {
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public void removeSocketServerDelegate(BltSocketServerDelegate delegate) {
        delegates.remove(delegate);
    }

    private void onAccepted(BluetoothSocket socket) {
        final BltServerSocketClient client = new BltServerSocketClient(socket);
        runningClients.add(client);
        client.registerBltSocketClientDelegate(new BltSocketClientDelegate() {
            @Override
            public void onConnected(BltSocketClient socketClient) {
            }

            @Override
            public void onDisconnected(BltSocketClient socketClient, boolean socketCancel) {
                runningClients.remove(client);
                for (BltSocketServerDelegate delegate : delegates) {
                    delegate.onClientDisconnected(BltSocketServer.this, client);
                }
            }

            @Override
            public void onResponse(BltSocketClient socketClient, @NonNull BltSocketResponsePacket socketPacket, boolean succeed) {
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BltSocketServerDelegate delegate : delegates) {
                    delegate.onClientConnected(BltSocketServer.this, client);
                }
            }
        });
        client.connect();
    }
}
