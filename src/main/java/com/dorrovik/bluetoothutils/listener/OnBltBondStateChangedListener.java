/*
 * Pairing callbacks for a BluetoothDevice: bonded, bonding, cancelled with an isBonded flag, and a
 * pairing request that also receives a BroadcastReceiver; it extends the marker interface
 * OnBltListener.
 */
package com.dorrovik.bluetoothutils.listener;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;

public interface OnBltBondStateChangedListener extends OnBltListener {
    /**
     * @description :配対済み
     */
    void onBondBonded(BluetoothDevice device);

    /**
     * @description :配対中
     */
    void onBondBonding(BluetoothDevice device);

    /**
     * @description :未配対
     */
    void onBondCancel(BluetoothDevice device, boolean isBonded);

    /**
     * @description :配対リクエスト
     */
    void onPairingRequest(BluetoothDevice device, BroadcastReceiver broadcastReceiver);

}
