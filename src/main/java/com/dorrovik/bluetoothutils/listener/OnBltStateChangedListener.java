package com.dorrovik.bluetoothutils.listener;

/**
 * @packageName : com.dorrovik.bluetoothutils.listener
 * @description : Bluetoothの状態変更コールバック
 */
public interface OnBltStateChangedListener extends OnBltListener {
    /**
     * @description : Bluetooth OFFコールバック
     */
    void onStateOff();

    /**
     * @description : Bluetooth ONコールバック
     */
    void onStateOn();

    /**
     * @description : Bluetooth ONにするコールバック
     */
    void onStateTurningOn();

    /**
     * @description : Bluetooth OFFにするコールバック
     */
    void onStateTurningoff();
}
