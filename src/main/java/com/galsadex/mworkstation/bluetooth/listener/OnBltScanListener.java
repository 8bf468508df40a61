/*
 * Callbacks for a Bluetooth scan: its start, each result paired with a device list, and its
 * finish.
 */
package com.galsadex.mworkstation.bluetooth.listener;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * 蓝牙扫描状态接口
 */
public interface OnBltScanListener extends OnBltListener{
    void onScanStarted();

    void onScanResult(BluetoothDevice device, List<BluetoothDevice> devices);

    void onScanFinished();
}
