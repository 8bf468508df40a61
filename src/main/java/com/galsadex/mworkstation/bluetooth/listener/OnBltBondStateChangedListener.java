package com.galsadex.mworkstation.bluetooth.listener;

import android.bluetooth.BluetoothDevice;

/**蓝牙配对状态变化接口*/
public interface OnBltBondStateChangedListener extends OnBltListener {
    /**配对中*/
    void onBoundBonding(BluetoothDevice device);
    /**取消配对*/
    void onBondCancel(BluetoothDevice device);
    /**配对完成*/
    void onBondBonded(BluetoothDevice device);
}
