/*
 * Contract for reading a list of BluetoothDeviceType values from a stream and writing such a list
 * back to a string; both directions may throw.
 */
package com.dorrovik.bluetoothutils.xml;

import com.dorrovik.bluetoothutils.data.BluetoothDeviceType;

import java.io.InputStream;
import java.util.List;

/**
 * BluetoothDeviceParser，蓝牙设备解析器
 */
public interface BluetoothDeviceParser {

    List<BluetoothDeviceType> parse(InputStream is) throws Exception;

    String serialize(List<BluetoothDeviceType> deviceTypes) throws Exception;
}
