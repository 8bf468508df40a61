package com.dorrovik.bluetoothutils.connect.bltclient;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * One RFCOMM link, opened to a device or accepted by a server socket. Connecting and reading
 * run on a thread of their own, where the subclass gets its events; disconnect() reports on the
 * calling thread.
 */
public abstract class BltSocketClient {
    private static final int READ_BUFFER_SIZE = 1024;

    private final BluetoothDevice device;
    private final boolean secure;
    private final UUID uuid;
    private BluetoothSocket socket;
    private volatile boolean connected;
    private boolean reading;

    public BltSocketClient(BluetoothDevice device, boolean secure, UUID uuid) {
        this.device = device;
        this.secure = secure;
        this.uuid = uuid;
    }

    /**
     * For a socket that a server has accepted: already connected, it starts reading on connect().
     */
    protected BltSocketClient(BluetoothSocket acceptedSocket) {
        this.device = acceptedSocket.getRemoteDevice();
        this.secure = true;
        this.uuid = null;
        this.socket = acceptedSocket;
        this.connected = true;
    }

    /**
     * Opens the link, or for an accepted socket starts reading. A failed connect ends in
     * onDisconnected(false).
     */
    public void connect() {
        final BluetoothSocket current;
        try {
            synchronized (this) {
                if (reading) {
                    return;
                }
                if (socket == null) {
                    socket = secure ? device.createRfcommSocketToServiceRecord(uuid)
                            : device.createInsecureRfcommSocketToServiceRecord(uuid);
                }
                current = socket;
                reading = true;
            }
        } catch (IOException e) {
            onDisconnected(false);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!connected) {
                        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                        current.connect();
                        synchronized (BltSocketClient.this) {
                            if (socket != current) {
                                return;
                            }
                            connected = true;
                        }
                        onConnected();
                    }
                    InputStream inputStream = current.getInputStream();
                    byte[] buffer = new byte[READ_BUFFER_SIZE];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        if (length > 0) {
                            onReceived(Arrays.copyOf(buffer, length));
                        }
                    }
                } catch (IOException e) {
                    // The link is closed below.
                }
                close(current, false);
            }
        }, "BltSocketClient").start();
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect(boolean manual) {
        BluetoothSocket current;
        synchronized (this) {
            current = socket;
        }
        if (current != null) {
            close(current, manual);
        }
    }

    /**
     * Writes on the calling thread.
     */
    protected void write(byte[] data) throws IOException {
        BluetoothSocket current;
        synchronized (this) {
            current = socket;
        }
        if (current == null || !connected) {
            throw new IOException("not connected");
        }
        current.getOutputStream().write(data);
    }

    /**
     * Closes the link once: a socket that was already replaced or closed is left alone.
     */
    private void close(BluetoothSocket expected, boolean manual) {
        synchronized (this) {
            if (socket != expected) {
                return;
            }
            socket = null;
            connected = false;
            reading = false;
        }
        try {
            expected.close();
        } catch (IOException e) {
            // Already closed.
        }
        onDisconnected(manual);
    }

    protected abstract void onConnected();

    protected abstract void onDisconnected(boolean manual);

    protected abstract void onReceived(byte[] data);
}
