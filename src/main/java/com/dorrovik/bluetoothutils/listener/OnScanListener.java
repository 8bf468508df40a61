package com.dorrovik.bluetoothutils.listener;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * @packageName : com.dorrovik.bluetoothutils.listener
 * @description : Scanコールバック
 */
public interface OnScanListener {
    /**
     * @description : コールバック：スキャン開始
     */
    void onScanStarted();

    /**
     * @description : コールバック：スキャン中（結果有り）
     * @param : BluetoothDevice 対象Device
     * @param : List<BluetoothDevice> 端末一覧
     */
    void onScanResult(BluetoothDevice device, List<BluetoothDevice> deviceList);

    /**
     * @description : コールバック：スキャン終了
     */
    void onScanFinished();
}
