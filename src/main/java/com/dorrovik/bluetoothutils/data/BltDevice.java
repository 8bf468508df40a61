package com.dorrovik.bluetoothutils.data;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by a scan.
 */
public class BltDevice {
    private final BluetoothDevice device;

    public BltDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getMac() {
        return device.getAddress();
    }

    @Override
    public String toString() {
        String name = device.getName();
        return (name == null ? "" : name + " ") + device.getAddress();
    }
}
