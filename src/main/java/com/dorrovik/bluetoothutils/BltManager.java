package com.dorrovik.bluetoothutils;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorrovik.bluetoothutils.callback.BltBondCallback;
import com.dorrovik.bluetoothutils.callback.BltScanCallback;
import com.dorrovik.bluetoothutils.data.BltDevice;
import com.dorrovik.bluetoothutils.scan.BltScanRuleConfig;
import com.dorrovik.bluetoothutils.utils.BltLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Classic Bluetooth access: switching the adapter on, scanning and bonding. Scan and bond
 * results come from system broadcasts, received on the application context given to init.
 */
public class BltManager {

    private static final BltManager INSTANCE = new BltManager();

    private Context context;
    private BltScanCallback scanCallback;
    private BltBondCallback bondCallback;
    private String bondMac;
    private final List<BltDevice> scanResultList = new ArrayList<>();

    public static BltManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        context = application;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Returns -1 without Bluetooth, 1 when it is on, and 0 after asking the user to switch it
     * on; from an Activity the answer comes to onActivityResult with requestCode, when that is
     * not negative.
     */
    public int enableBluetooth(Context context, int requestCode) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            return -1;
        }
        if (adapter.isEnabled()) {
            return 1;
        }
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return 0;
    }

    /**
     * The service class bits (13 to 23) of a device class, 0 for null.
     */
    public int getBluetoothDeviceServiceClass(BluetoothClass bluetoothClass) {
        int serviceClass = bluetoothClass == null ? 0 : bluetoothClass.hashCode() & 0xFFE000;
        BltLog.d("serviceClass: 0x" + Integer.toHexString(serviceClass));
        return serviceClass;
    }

    public void scan(BltScanRuleConfig config, BltScanCallback callback) {
        BltLog.d("scan mode: " + config.getScanMode());
        scanUnRegisterCallback();
        scanCallback = callback;
        scanResultList.clear();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(scanReceiver, filter);
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        boolean started = adapter.startDiscovery();
        callback.onScanStarted(started);
        if (!started) {
            scanUnRegisterCallback();
            callback.onScanFinished(new ArrayList<BltDevice>());
        }
    }

    public boolean stopScan() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.cancelDiscovery();
    }

    public void scanUnRegisterCallback() {
        if (scanCallback != null) {
            scanCallback = null;
            context.unregisterReceiver(scanReceiver);
        }
    }

    public void bond(String mac, BltBondCallback callback) {
        bondUnRegisterCallback();
        bondCallback = callback;
        bondMac = mac;
        context.registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        BluetoothDevice device = getBluetoothAdapter().getRemoteDevice(mac);
        if (!device.createBond()) {
            bondUnRegisterCallback();
            callback.onBondCancel(device, device.getBondState() == BluetoothDevice.BOND_BONDED);
        }
    }

    public void bondUnRegisterCallback() {
        if (bondCallback != null) {
            bondCallback = null;
            context.unregisterReceiver(bondReceiver);
        }
    }

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BltScanCallback callback = scanCallback;
            if (callback == null) {
                return;
            }
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BltDevice bltDevice = new BltDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                callback.onScanResult(bltDevice);
                for (BltDevice found : scanResultList) {
                    if (found.getMac().equals(bltDevice.getMac())) {
                        return;
                    }
                }
                scanResultList.add(bltDevice);
                callback.onScanningFilter(bltDevice);
            } else if (!getBluetoothAdapter().isDiscovering()) {
                scanUnRegisterCallback();
                callback.onScanFinished(new ArrayList<>(scanResultList));
            }
        }
    };

    private final BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BltBondCallback callback = bondCallback;
            if (callback == null || device == null || !device.getAddress().equals(bondMac)) {
                return;
            }
            switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)) {
                case BluetoothDevice.BOND_BONDING:
                    callback.onBondBonding(device);
                    break;
                case BluetoothDevice.BOND_BONDED:
                    bondUnRegisterCallback();
                    callback.onBondBonded(device);
                    break;
                default:
                    bondUnRegisterCallback();
                    callback.onBondCancel(device, intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE,
                            BluetoothDevice.BOND_NONE) == BluetoothDevice.BOND_BONDED);
                    break;
            }
        }
    };
}
