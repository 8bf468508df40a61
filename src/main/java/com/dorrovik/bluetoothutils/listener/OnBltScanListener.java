package com.dorrovik.bluetoothutils.listener;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * @packageName : com.dorrovik.bluetoothutils.listener
 * @description : 端末スキャンに係るコールバック
 */
public interface OnBltScanListener extends OnBltListener {

    /**
     * @description : スキャン開始
     */
    void onScanStarted();

    /**
     * @description : スキャン中（結果有り）
     * @param : BluetoothDevice 対象Device
     * @param : List<BluetoothDevice> 端末一覧
     */
    void onScanResult(BluetoothDevice device, List<BluetoothDevice> deviceList);

    /**
     * @description : スキャン終了
     */
    void onScanFinished();

}
