/*
 * Keeps one process-wide Bluetooth Classic RFCOMM link and buffers the bytes it receives. connect
 * checks the adapter and address, registers a broadcast receiver on its own HandlerThread, starts
 * bonding with a fixed PIN, and opens the socket on a one-shot executor bounded by a timeout. The
 * receiver updates the shared connected flag from ACL events and answers pairing requests for the
 * chosen device. readInto polls the socket into a 4096-byte ring buffer, write goes straight to
 * the output stream, and disconnect closes everything and unregisters the receiver.
 */
package com.alrilor.driver.bluetooth.classic.sub;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.alrilor.driver.utils.Constants;
import com.alrilor.driver.utils.LogUtil;
import com.alrilor.driver.utils.ReflectionUtils;
import com.alrilor.driver.utils.RingBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BluetoothClassicManagerOptimized {

    private final String TAG = "BluetoothClassicManagerOptimized";
    private static BluetoothClassicManagerOptimized sInstance = null;

    private Context context;

    private final String pairingAction = "android.bluetooth.device.action.PAIRING_REQUEST";
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Written by the connect worker, the receiver thread and the caller, hence volatile; the
     * socket and stream fields below are volatile because the connect worker sets them and the
     * caller reads them.
     */
    private volatile boolean connected = false;
    private volatile boolean receiverRegistered = false;
    private volatile BluetoothSocket socket = null;
    private volatile InputStream inputStream = null;
    private volatile OutputStream outputStream = null;
    private volatile BluetoothDevice remoteDevice = null;
    private BluetoothReceiver receiver = null;
    private HandlerThread workThread = null;

    byte[] readBuffer = new byte[1024];
    private RingBuffer ringBuffer = null;

    private String pinCode = "0000";

    private BluetoothClassicManagerOptimized(Context context) {
        this.context = context;

        if (ringBuffer == null)
            ringBuffer = new RingBuffer(4096);
    }

    /**
     * The first call fixes the context, stored as the application context so the singleton does
     * not hold an Activity; later calls ignore their argument.
     */
    public static BluetoothClassicManagerOptimized getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BluetoothClassicManagerOptimized(context.getApplicationContext());
        }

        return sInstance;
    }

    private boolean isBluetoothEnabled() {
        if (adapter == null) {
            LogUtil.warn(TAG, "mBluetoothAdapter not initialized");
        }
        return adapter.isEnabled();
    }

    private boolean hasAdapter() {
        if (adapter == null) {
            return false;
        } else {
            return true;
        }
    }

    private boolean stopDiscovery() {
        if (adapter == null) {
            LogUtil.warn(TAG, "mBluetoothAdapter not initialized");
        }
        return adapter.cancelDiscovery();
    }

    private boolean isDiscovering() {
        if (adapter == null) {
            LogUtil.warn(TAG, "mBluetoothAdapter not initialized");
        }
        return adapter.isDiscovering();
    }

    /**
     * Registering with a Handler on a fresh HandlerThread makes onReceive run off the main thread;
     * the flag stops a second connect from registering twice.
     */
    private void registerReceiver() {

        if (!receiverRegistered) {
            receiver = new BluetoothReceiver();
            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

            intentFilter.addAction(pairingAction);
            intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

            workThread = new HandlerThread("BluetoothReceiverThread");
            workThread.start(); // 启动新的线程

            Handler handler = new Handler(workThread.getLooper());

            context.registerReceiver(receiver, intentFilter, null, handler);
            receiverRegistered = true;
        } else {
            LogUtil.info(TAG, "Not necessary , BluetoothReceiver has registered");
        }
    }

    /**
     * Undoes registerReceiver and quits its thread, and does nothing when not registered, so
     * disconnect can call it unconditionally.
     */
    private void unregisterReceiver() {

        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
            if (workThread != null) {
                workThread.quit();
                workThread = null;
            }
        }
    }

    /**
     * Runs on the executor created in connect, opens an insecure RFCOMM socket to the UUID from
     * Constants and blocks in connect(). On IOException it closes the socket and yields false, so
     * true means both streams are set.
     */
    private class ConnectCallable implements Callable<Boolean> {

        @Override
        public Boolean call() throws Exception {

            try {
                socket = remoteDevice.createInsecureRfcommSocketToServiceRecord(Constants.SERIAL_PORT_PROFILE_UUID);
                socket.connect();

                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();

                connected = true;

            } catch (IOException e) {
                e.printStackTrace();
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ce) {
                        ce.printStackTrace();
                    }
                }
                connected = false;
            }

            return connected;
        }
    }

    /**
     * Requires a prior successful connect, since only connect sets inputStream. If len bytes are
     * already buffered, no socket I/O happens. Otherwise it polls until enough bytes arrive or
     * timeout ms pass. Example: len 10 with 4 buffered, and a read brings 8 more; 12 is at least
     * 10, so it stops and returns 10.
     */
    public int readInto(int len, byte[] buffer, int timeout) {

        if (len > available()) {

            long scanStart = System.currentTimeMillis();

            while ((System.currentTimeMillis() - scanStart) < timeout) {
                try {
                    if (inputStream.available() > 0) {
                        int readLen = inputStream.read(readBuffer);
                        LogUtil.debug(TAG, "readLen = " + readLen);
                        if (readLen > 0) {
                            ringBuffer.write(readBuffer, 0, readLen);
                        }

                        if (available() >= len) {
                            break;
                        }
                    }
                } catch (IOException e) {

                    e.printStackTrace();
                    // After an I/O error or a timeout, bytes already moved into the ring buffer
                    // stay there for the next call.
                    return -1;
                }
            }

            if (available() < len)
                return -1;
        }

        ringBuffer.read(buffer);
        return len ;
    }

    /**
     * Returns 0 on success, -4 without an adapter, -5 when Bluetooth is off, -3 for a malformed
     * address, -2 when the socket connect outlasts the timeout, and -1 for any other failure.
     */
    public int connect(String address, long timeout, TimeUnit unit) {

        if (!hasAdapter()) {
            return -4;
        }

        if (!isBluetoothEnabled()) {
            return -5;
        }

        // Discovery is cancelled before connecting because an ongoing inquiry slows RFCOMM
        // connection setup.
        if (isDiscovering()) {
            stopDiscovery();
        }

        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return -3;
        }

        // An existing link is torn down first; disconnect also unregisters the receiver, which is
        // registered again just below.
        if (connected) {
            disconnect();
        }

        registerReceiver();

        remoteDevice = adapter.getRemoteDevice(address);

        // The bonding result is ignored, so connect proceeds even when the device is already
        // bonded or createBond threw.
        pairDevice(remoteDevice, pinCode);

        // A single-thread executor lets future.get bound the blocking socket connect by the
        // timeout; finally shuts it down so its thread ends after the task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Boolean> future = executor.submit(new ConnectCallable());

        try {
            Boolean result = future.get(timeout, unit);

            if (result == null)
                return -1;

            return result ? 0 : -1;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return -1;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return -1;
        } catch (TimeoutException e) {
            e.printStackTrace();
            // Cancelling the future interrupts the worker, and closing whatever socket it has
            // stored makes a blocking connect() throw, so the worker does not stay stuck.
            future.cancel(true);
            BluetoothSocket pending = socket;
            if (pending != null) {
                try {
                    pending.close();
                } catch (IOException ce) {
                    ce.printStackTrace();
                }
            }
            return -2;
        } finally {
            executor.shutdown();
        }
    }

    /**
     * ACL connect and disconnect events change the connected flag only when they name
     * remoteDevice; bond state changes are logged for any device.
     */
    private class BluetoothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {

                BluetoothDevice btd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtil.debug(TAG, "ACTION_ACL_CONNECTED : " + (btd.getName() == null ? "no_name" : btd.getName()));

                if (btd.getAddress().equals(remoteDevice.getAddress())) {
                    connected = true;
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {

                BluetoothDevice btd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtil.debug(TAG, "ACTION_ACL_DISCONNECTED : " + (btd.getName() == null ? "no_name" : btd.getName()));

                if (btd.getAddress().equals(remoteDevice.getAddress())) {
                    connected = false;
                }
            } else if (action.equals(pairingAction)) {

                BluetoothDevice btd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtil.debug(TAG, "PAIRING_REQUEST");

                if (!btd.getAddress().equals(remoteDevice.getAddress())) {
                    return;
                }

                //自动配对设置Pin值
                try {
                    // Answers the request with pinCode through ReflectionUtils; any exception is
                    // printed and swallowed, so onReceive does not throw from here.
                    ReflectionUtils.setPin(btd.getClass(), btd, pinCode);
                    ReflectionUtils.setPairingConfirmation(btd.getClass(), btd, true);
                    ReflectionUtils.cancelPairingUserInput(btd.getClass(), btd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                // A missing extra yields -1, which, like any unknown state, falls to default and
                // logs nothing.
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                String bondState;
                switch (state) {
                    case BluetoothDevice.BOND_NONE: {
                        bondState = "BOND_NONE";
                        break;
                    }
                    case BluetoothDevice.BOND_BONDING: {
                        bondState = "BOND_BONDING";
                        break;
                    }
                    case BluetoothDevice.BOND_BONDED: {
                        bondState = "BOND_BONDED";
                        break;
                    }
                    default:
                        return;
                }
                LogUtil.debug(TAG, bondState);
            }
        }
    }

    /**
     * Returns true only when the device was not yet bonded and both reflective calls returned; an
     * already bonded device or an exception gives false. The receiver supplies the same PIN again
     * when the pairing request arrives.
     */
    public boolean pairDevice(BluetoothDevice btDevice, String pin) {
        if (btDevice.getBondState() != BluetoothDevice.BOND_BONDED) {

            try {

                LogUtil.debug("pairdDevice", "NOT BOND_BONDED");

                //配对设置Pin值
                ReflectionUtils.setPin(btDevice.getClass(), btDevice, pin); // 手机和蓝牙采集器配对

                ReflectionUtils.createBond(btDevice.getClass(), btDevice);

            } catch (Exception e) {
                LogUtil.debug("pairdDevice", "setPiN failed!");
                e.printStackTrace();
                return false;
            }
        } else {
            LogUtil.debug("paird", "HAS BOND_BONDED");
            return false;
        }
        return true;
    }

    /**
     * Writes and flushes the whole array in one call. Returns false when no successful connect has
     * set the output stream, or when the write throws.
     */
    public boolean write(byte[] data, int timeout) {

        try {
            if (outputStream != null && outputStream != null) {
                outputStream.write(data);
                outputStream.flush();

                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public int available(){

        return ringBuffer.available();
    }

    public void clear() {

        ringBuffer.clear();
    }

    /**
     * Closes input, output and socket when the flag or a socket indicates a link, then always
     * unregisters the receiver and clears the flag, so it can be called when nothing is open.
     */
    public void disconnect() {

        if (connected || socket != null) {

            try {
                if (inputStream != null)
                    inputStream.close();

                if (outputStream != null)
                    outputStream.close();

                if (socket != null)
                    socket.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        unregisterReceiver();

        connected = false;
    }

    public int release() {

        return 0;
    }
}
