/*
 * Callbacks for Bluetooth being switched on or off, and for both transitions.
 */
package com.galsadex.mworkstation.bluetooth.listener;

/**
 * 蓝牙开关状态变化接口
 */
public interface OnBltStateChangedListener extends OnBltListener{
    void onStateOn();

    void onStateOff();

    void onStateTurningOn();

    void onStateTurningoff();
}
