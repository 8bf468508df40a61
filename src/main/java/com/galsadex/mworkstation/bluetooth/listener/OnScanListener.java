/*
 * Scan callbacks with the same three methods as OnBltScanListener, but not extending
 * OnBltListener.
 */
package com.galsadex.mworkstation.bluetooth.listener;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * 蓝牙扫描状态接口
 */
public interface OnScanListener{
    void onScanStarted();

    void onScanResult(BluetoothDevice device, List<BluetoothDevice> devices);

    void onScanFinished();
}
