package com.dorrovik.bluetoothutils.data;

/**
 * One device type entry of the list that a BluetoothDeviceParser reads and writes.
 */
public class BluetoothDeviceType {
}
