package com.galsadex.mworkstation.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dorrovik.bluetoothutils.BltManager;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.bluetooth.utils.BluetoothDeviceType;

/**
 * The app's Bluetooth adapter access, handed on to the library's BltManager. Scan and bond
 * results arrive through BltMonitor.
 */
public class MyBluetoothManager implements IBaseBluetoothManager {

    private static final MyBluetoothManager INSTANCE = new MyBluetoothManager();

    /** Address and PIN of the device that bondDeviceWithReflectPair is bonding. */
    private String pairAddress;
    private String pairPin;

    public static MyBluetoothManager getInstance() {
        return INSTANCE;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BltManager.getInstance().getBluetoothAdapter();
    }

    @Override
    public boolean isSupportBLE() {
        return MyApplication.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @Override
    public boolean isSupportBluetooth() {
        return getBluetoothAdapter() != null;
    }

    @Override
    public boolean isBluetoothOpen() {
        return isSupportBluetooth() && getBluetoothAdapter().isEnabled();
    }

    @Override
    public int enableBluetooth(Context context) {
        return enableBluetooth(context, -1);
    }

    @Override
    public int enableBluetooth(Context context, int requestCode) {
        return BltManager.getInstance().enableBluetooth(context, requestCode);
    }

    @Override
    public boolean disableBluetooth() {
        return isSupportBluetooth() && getBluetoothAdapter().disable();
    }

    @Override
    public boolean startScan() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null) {
            return false;
        }
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        return adapter.startDiscovery();
    }

    @Override
    public boolean stopScan() {
        return BltManager.getInstance().stopScan();
    }

    public boolean bondDevice(BluetoothDevice device) {
        return device.createBond();
    }

    /**
     * Bonds with the default PIN of the device's type, which BltMonitor enters when the pairing
     * request comes.
     */
    public boolean bondDeviceWithReflectPair(BluetoothDevice device) {
        pairAddress = device.getAddress();
        pairPin = BluetoothDeviceType.getBluetoothPairPassword(device.getBluetoothClass());
        return device.createBond();
    }

    /**
     * Enters the PIN for a pairing request from the device being bonded by
     * bondDeviceWithReflectPair; returns false for any other device.
     */
    boolean setPairingPin(BluetoothDevice device) {
        return device.getAddress().equals(pairAddress) && device.setPin(pairPin.getBytes());
    }
}
