/*
 * Drives one BLE link as a process-wide singleton that turns GATT callbacks into a blocking byte
 * stream. connect() opens the GATT link and polls connectionState, which gattCallback sets, until
 * it reports connected. It then starts service discovery and polls again until the callback has
 * filled notifyCharacteristic and writeCharacteristic. sendData() writes to writeCharacteristic in
 * 20-byte packets, while notifications and successful reads append bytes to QueueBuffer for
 * receiveData(), available() and clear(). The state fields are written on the Bluetooth callback
 * thread and polled on the caller's thread, so sendData works only after connect() has returned 0.
 */
package com.alrilor.driver.bluetooth.ble.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.alrilor.driver.utils.BaseTransport;
import com.alrilor.driver.utils.HexDump;
import com.alrilor.driver.utils.LogUtil;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class BleManager extends BaseTransport {

    private BluetoothManager bluetoothManager = null;
    /**
     * Created on the first getInstance call and returned by every later call, whatever context
     * that call passes.
     */
    private static BleManager instance = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothGatt bluetoothGatt = null;
    private String deviceAddress = null;
    private Context context = null;

    /**
     * Both are set by gattCallback after service discovery and cleared at the start of each
     * connect(); connect() reports success only once both are non-null.
     */
    private BluetoothGattCharacteristic notifyCharacteristic = null;
    private BluetoothGattCharacteristic writeCharacteristic = null;
    private BluetoothGattCharacteristic readCharacteristic = null;

    private TransferState transferState;

    private byte[] lastPacket = null;

    private String errorMessage = null;
    private boolean busy = false;

    /**
     * -1 means no state reported yet; otherwise it holds the BluetoothProfile state last delivered
     * by onConnectionStateChange, or STATE_DISCONNECTED after a GATT_FAILURE.
     */
    private int connectionState = -1;
    private final long timeoutMs = 10;//10毫秒
    private ByteBuffer buffer = null;//生成buffer
    private int bufferCount = 0;//buffer大小
    /**
     * Shared by the callback thread, which adds bytes, and receiveData, which takes them; created
     * once in the constructor with room for 4096 bytes.
     */
    private BlockingQueue<Byte> QueueBuffer = null;

    public static BleManager getInstance(Context context) {
        LogUtil.info("BLEManager", "getInstance");
        if (instance == null) {
            instance = new BleManager(context);
        }

        return instance;
    }

    private BleManager(Context context) {
        this.context = context;
        if (QueueBuffer == null) {
            QueueBuffer = new ArrayBlockingQueue<Byte>(4096);
        }
    }

    /**
     * Invoked by the Android Bluetooth stack on its own thread, not the thread waiting in
     * connect() or receiveData(), and talks to them only through fields and the queue.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            LogUtil.info("BLEManager", "onConnectionStateChange | Status: " + status);
            String prevState = "";
            // newState is stored before the failure check, so the connect() wait loop sees
            // STATE_CONNECTED as soon as it is reported; prevState only labels newState for the
            // log.
            connectionState = newState;
            switch (connectionState) {
                case BluetoothProfile.STATE_CONNECTED:
                    prevState = "Connected";
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    prevState = "Disconnected";
                    break;
                case BluetoothProfile.STATE_CONNECTING:
                    prevState = "Connecting";
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    prevState = "Disconnecting";
                    break;
                default:
                    prevState = "INVALID";
                    break;
            }

            // With GATT_FAILURE the state is forced to disconnected, so a pending connect() keeps
            // waiting until its timeout and returns -2.
            if (status == BluetoothGatt.GATT_FAILURE) {
                connectionState = BluetoothProfile.STATE_DISCONNECTED;
                LogUtil.info("BLEManager", "Device Connection FAILED from " + prevState);
                LogUtil.info("BLEManager", "Status: " + status + ", NewState: " + newState);
                return;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LogUtil.info("BLEManager", "onServicesDiscovered:" + "Services Discovered: " + status);
            // connect() waits for the characteristic fields set here or in onDescriptorWrite. If no
            // matching service or characteristic exists, connect() ends with -2.
            List<BluetoothGattService> myGattServices = bluetoothGatt.getServices();
            for (BluetoothGattService gattService : myGattServices) {
                String myGattServiceUuid = gattService.getUuid().toString();
                // UUID.toString() yields lowercase hex, so these constants must stay lowercase for
                // equals() to match.
                String SERVICE_GATT_SPI = "0000fee0-0000-1000-8000-00805f9b34fb";//蓝牙服务号
                if (SERVICE_GATT_SPI.equals(myGattServiceUuid)) {

                    List<BluetoothGattCharacteristic> bluetoothGattCharacteristics = gattService.getCharacteristics();
                    for (BluetoothGattCharacteristic bluetoothGattCharacteristic : bluetoothGattCharacteristics) {
                        String characUuidStr = bluetoothGattCharacteristic.getUuid().toString();
                        String SPI_IN_GATT = "0000fee1-0000-1000-8000-00805f9b34fb";//服务号接收UUID
                        String SPI_OUT_GATT = "0000fee1-0000-1000-8000-00805f9b34fb";//服务号发送UUID

                        // 接收与发送共用同一个特征值
                        if (SPI_IN_GATT.equals(characUuidStr) && SPI_OUT_GATT.equals(characUuidStr)) {
                            notifyCharacteristic = bluetoothGattCharacteristic;
                            // This only enables local delivery to onCharacteristicChanged; the
                            // peripheral sends notifications once the client configuration
                            // descriptor below holds ENABLE_NOTIFICATION_VALUE.
                            gatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
                            BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                            // writeCharacteristic is assigned here only when the descriptor cannot
                            // be found, set or queued; when the write is queued, onDescriptorWrite
                            // assigns it later, and that ends connect()'s second wait.
                            if (descriptor == null || !descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) || !gatt.writeDescriptor(descriptor)) {
                                writeCharacteristic = bluetoothGattCharacteristic;
                            }
                            // Only the first matching characteristic of the first matching service
                            // is used.
                            break;
                        }
                    }
                    break;

                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtil.info("BLEManager", "onCharacteristicRead success type = " + characteristic.getWriteType() + " uuid = " + ((characteristic.getUuid() != null) ? characteristic.getUuid()
                        .toString() : "unknown"));
            } else {
                LogUtil.info("BLEManager", "onCharacteristicRead |  " + "FAILED charac. read " + characteristic.getUuid()
                        .toString());
                LogUtil.info("BLEManager", "Event Status: " + status);
                return;
            }
            // Only successful reads reach the queue; a failed read is logged and dropped.
            getBleData(characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Each notification's bytes are appended to QueueBuffer in arrival order, which is how
            // device replies reach receiveData().
            getBleData(characteristic.getValue());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // connect() waits for writeCharacteristic until the notification setup completes.
            writeCharacteristic = descriptor.getCharacteristic();
            String logString = "onDescriptorWrite |  ";
            String uuid = "";
            // writeCharacteristic is already assigned above, so even a failed descriptor write
            // lets connect() finish; the status changes only the log.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                uuid = descriptor.getCharacteristic().getUuid().toString();
                LogUtil.info("BLEManager", "onDescriptorWrite success type = " + descriptor.getCharacteristic()
                        .getWriteType() + " uuid = " + uuid);
            } else {
                logString += "FAILED descriptor write";
                LogUtil.info("BLEManager", logString);
                LogUtil.info("BLEManager", "Event Status: " + status);
                return;
            }
            LogUtil.info("BLEManager", logString + " " + uuid);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            if (status == BluetoothGatt.GATT_SUCCESS) {
                LogUtil.info("BLEManager",
                        "onCharacteristicWrite success type = " + characteristic.getWriteType() + " uuid = " + ((characteristic.getUuid() != null) ? characteristic.getUuid()
                                .toString() : "unknown"));
            } else {
                errorMessage = "onCharacteristicWrite FAILED";
                LogUtil.info("BLEManager", "onCharacteristicWrite |  " + "FAILED charac. write " + characteristic.getUuid()
                        .toString());
                LogUtil.info("BLEManager", "Error Status: " + status);
                return;
            }
            // A failure only records errorMessage.
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            gatt.abortReliableWrite();
            busy = false;
        }

        // 将收到的数据逐字节放入接收队列
        private void getBleData(byte[] data) {
            if (data == null || data.length == 0) {
                return;
            }
            for (byte value : data) {
                // offer() never blocks: once 4096 bytes are waiting, each further byte is dropped,
                // because offer returns false and the result is ignored.
                QueueBuffer.offer(value);
            }
        }

    };

    @SuppressLint("NewApi")
    private boolean isAdapterEnabled() {
        if (bluetoothManager == null) {
            LogUtil.error("BLEManager", "Unable to initialize BluetoothManager.");
            return false;
        }
        if (bluetoothAdapter == null) {
            LogUtil.error("BLEManager", "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return bluetoothAdapter.isEnabled();
    }

    @SuppressLint("NewApi")
    private boolean initialize() {
        // Refuses devices without BLE support before touching system services; the manager and
        // adapter are then cached, so repeated connect() calls reuse them.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) == false) {
            LogUtil.error("BLEManager", "NO FEATURE_BLUETOOTH_LE");
            return false;
        }
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        }

        if (bluetoothManager == null) {
            LogUtil.error("BLEManager", "Unable to initialize BluetoothManager.");
            return false;
        }

        if (bluetoothAdapter == null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        if (bluetoothAdapter == null) {
            LogUtil.error("BLEManager", "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    @SuppressLint("NewApi")
    private boolean writeData(byte[] sendPacket) {
        if (writeCharacteristic == null) {
            LogUtil.info("BLEManager", "mWriteGattCharacteristic not initialized");
            return false;
        }

        if (sendPacket == null) {
            return false;
        }

        if (writeCharacteristic.setValue(sendPacket) == false)
            return false;

        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        return writeGattCharacteristic(writeCharacteristic);
    }


    @SuppressLint("NewApi")
    private boolean writeGattCharacteristic(BluetoothGattCharacteristic gattCharacteristic) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            LogUtil.info("BLEManager", "BluetoothAdapter or mBluetoothGatt not initialized");
            return false;
        }
        // Returns whether Android started the write, not whether the peripheral received it; the
        // outcome arrives later in onCharacteristicWrite.
        return bluetoothGatt.writeCharacteristic(gattCharacteristic);
    }

    @SuppressLint("NewApi")
    private boolean connectGatt(String address) {

        // Same address with an existing GATT object reconnects that object instead of creating
        // another; this is the path taken after connect() has called disconnect() for the same
        // device.
        if ((deviceAddress != null) && address.equals(deviceAddress) && (bluetoothGatt != null)) {
            LogUtil.debug("BLEManager", "Trying to use an existing mBluetoothGatt for connection.");
            if (bluetoothGatt.connect()) {
                return true;
            } else {
                return false;
            }
        }
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            LogUtil.info("BLEManager", "Device not found.  Unable to connect.");
            return false;
        }

        // A different address replaces the old GATT object, which is closed first so it stops
        // delivering callbacks into the shared fields.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        // autoConnect is false, so Android makes one direct connection attempt whose outcome is
        // reported only through onConnectionStateChange.
        bluetoothGatt = device.connectGatt(context, false, gattCallback);
        LogUtil.debug("BLEManager", "Trying to create a new connection.");

        deviceAddress = address;
        return true;

    }

    // 连接
    public int connect(String lpPortName, long timeout) {

        // Returns 0 on success, -4 when BLE or its system services are unavailable, -5 when
        // Bluetooth is off, -3 for a malformed address, -6 when no device object is returned, -1
        // when the link or service discovery cannot be started, and -2 when the timeout runs out.
        int i_sleep_time = 10;
        long li_temp_time_percount = 0;


        // An existing link is dropped first; the GATT object is kept, so the same address
        // reconnects through it in connectGatt.
        if (isConnected()) {
            disconnect();
        }
        // Clearing these stops values left from a previous link from ending the wait loops below
        // early.
        connectionState = -1;
        writeCharacteristic = null;
        notifyCharacteristic = null;

        if (!initialize()) {
            return -4;
        }

        if (!isAdapterEnabled()) {
            return -5;
        }

        //获取地址
        if (!BluetoothAdapter.checkBluetoothAddress(lpPortName)) {
            // checkBluetoothAddress accepts only the colon-separated six-byte form with uppercase
            // hex digits, so a lowercase address ends here with -3.
            LogUtil.debug("checkBluetoothAddress", "address is invalid");
            return -3;
        }

        // 创建蓝牙device
        BluetoothDevice mDevice = bluetoothAdapter.getRemoteDevice(lpPortName);
        if (mDevice == null) {
            return -6;
        }

        if (!connectGatt(lpPortName)) {
            LogUtil.debug("connect", "attempt connect  failed");
            return -1;
        }

        // 连接蓝牙
        //判断gatt链路是否已经连接
        while (connectionState != BluetoothProfile.STATE_CONNECTED) {

            // Each sleep is timed with elapsedRealtime and the real time spent is subtracted, so
            // the wait follows elapsed time rather than a pass count; with the 10000 ms from
            // BlePortManage that is about 1000 passes of 10 ms.
            li_temp_time_percount = SystemClock.elapsedRealtime();
            try {
                // An interrupt is only printed; the loop keeps waiting until connected or out of
                // time.
                Thread.sleep(i_sleep_time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            li_temp_time_percount = SystemClock.elapsedRealtime() - li_temp_time_percount;
            timeout -= li_temp_time_percount;
            if (timeout <= 0) {
                LogUtil.info("BLEManager", "connect time out");
                return -2;
            }
        }
        //发现服务
        if (!discoverServices()) {
            LogUtil.debug("discoverServices", "attempt discoverServices failed");
            return -1;
        }

        //等待读写特征值就绪
        while (true) {
            // This wait uses what is left of the same timeout, so both waits share one budget: if
            // connecting took 3000 of 10000 ms, the characteristics have about 7000 ms to appear.
            if (writeCharacteristic == null || notifyCharacteristic == null) {
                li_temp_time_percount = SystemClock.elapsedRealtime();
                try {
                    Thread.sleep(i_sleep_time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                li_temp_time_percount = SystemClock.elapsedRealtime() - li_temp_time_percount;
                timeout -= li_temp_time_percount;
                if (timeout <= 0) {
                    LogUtil.info("BLEManager", "discoverServices time out");
                    return -2;
                }
            } else {
                break;
            }
        }
        return 0;
    }

    // 断开连接
    private void disconnect() {
        // Only asks the stack to drop the link; the GATT object, the address and the queued bytes
        // are kept, and connectionState changes only when the callback reports it.
        if ((bluetoothAdapter == null) || (bluetoothGatt == null)) {
            LogUtil.info("disconnect", "BluetoothAdapter || mBluetoothGatt not initialized");
            return;
        }
        bluetoothGatt.disconnect();
    }


    @SuppressLint("NewApi")
    private boolean discoverServices() {
        // Discovery needs an established link; true only means it started, and its results arrive
        // in onServicesDiscovered.
        if (bluetoothGatt == null || connectionState != BluetoothProfile.STATE_CONNECTED) {
            return false;
        }

        if (!bluetoothGatt.discoverServices()) {
            return false;
        }
        return true;
    }

    // 发送数据
    public boolean sendData(byte[] bySendData) {
        // Needs a completed connect(); the per-transfer fields are reset before the null check, so
        // a null argument still clears them.
        boolean ret = true;
        LogUtil.debug("BlEManage sendData : ", HexDump.toHexString(bySendData));
        if (isConnected() == false) {
            LogUtil.error("BlEManage sendData error : ble has disconnect");
            return false;
        }

        transferState = TransferState.DATA_NONE;

        //默认最后一个数据包为null,每次发送新的数据时，需要清空这个包
        lastPacket = null;

        bufferCount = 0;
        if (buffer != null) {
            buffer.clear();
            buffer = null;
        }

        if (bySendData == null) {
            return false;
        }
        int remainder = 0;
        int len = bySendData.length;
        // Splits the data into 20-byte packets, the payload of a default 23-byte ATT MTU. For
        // example, 45 bytes give counter 2, packets at offsets 0 and 20 with a 10 ms pause after
        // each, then a 5-byte tail; 40 bytes give two packets and no tail; 15 bytes take the
        // single-write path below.
        int counter = len / 20;
        if (counter < 1) {
            return writeData(bySendData);
        }
        for (int i = 0; i < counter; i++) {
            byte[] packet = new byte[20];
            System.arraycopy(bySendData, 20 * i, packet, 0, 20);
            if (writeData(packet)) {
                // A failed packet stops the transfer, so the peripheral may have received only a
                // leading part of the data.
                SystemClock.sleep(10);
            } else {
                LogUtil.error("中间包发送失败，不再发送");
                return false;
            }
        }

        //最后一个数据包长度小于等于20字节时执行，不等于0的原因，如果数据包的最后一个正好是20个包长，导致最后没有剩余的数据，发0数据包，导致崩
        if (counter * 20 < len) {
            remainder = len % 20;
            byte[] lastPacket = new byte[remainder];
            System.arraycopy(bySendData, counter * 20, lastPacket, 0, remainder);
            ret = writeData(lastPacket);
            if (ret == false) {
                LogUtil.error("尾包发送失败，不再发送");
                return false;
            }
        }
        // ret is still true when the length is an exact multiple of 20, because no tail write
        // happens.
        return ret;
    }

    /**
     * Waits up to liTimeout ms for each byte rather than for the whole read, so reading 5 bytes
     * with 100 ms can block for about 500 ms; iNum 0 returns an empty array at once.
     */
    public byte[] receiveData(int iNum, int liTimeout) {
        if (QueueBuffer == null) {
            LogUtil.info("BLEManager", "receiveData error : QueueBuffer==null");
            return null;
        }

        try {
            byte[] body = new byte[iNum];
            for (int i = 0; i < iNum; i++) {
                Byte b = QueueBuffer.poll(liTimeout, TimeUnit.MILLISECONDS);
                if (null == b) {
                    // On timeout the bytes already taken are discarded with the partial array, so
                    // they are lost from the stream.
                    return null;//超时
                }
                body[i] = b;
            }

            LogUtil.info("BLEManager", "QueueBuffer left  :  " + QueueBuffer.size());

            return body;

        } catch (InterruptedException e) {
            // An interrupt also ends the read with null, again dropping any bytes already taken.
            e.printStackTrace();
        }
        return null;
    }

    public void clear() {
        if (QueueBuffer == null) {
            LogUtil.info("BLEManager", "available error : QueueBuffer==null");
            return;
        }
        QueueBuffer.clear();
    }


    public int available() {
        if (QueueBuffer == null) {
            LogUtil.info("BLEManager", "available error : QueueBuffer==null");
            return 0;
        }
        return QueueBuffer.size();
    }

    /**
     * Only drops the link and always reports true; the GATT object stays for reuse by a later
     * connect() to the same address.
     */
    public boolean close() {
        disconnect();
        return true;
    }

    public void release() {
    }

    /**
     * Reads connectionState through the synchronized getter; true only while the last reported
     * state is STATE_CONNECTED.
     */
    public boolean isConnected() {
        return (getConnectionState() == BluetoothProfile.STATE_CONNECTED) ? true : false;
    }

    private synchronized int getConnectionState() {
        return connectionState;
    }

}
