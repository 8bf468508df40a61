package com.dorrovik.bluetoothutils.callback;

import android.bluetooth.BluetoothDevice;

/**
 * Bond state changes of the device given to BltManager.bond, on the main thread.
 */
public interface BltBondCallback {
    void onBondBonding(BluetoothDevice device);

    void onBondBonded(BluetoothDevice device);

    /**
     * isBonded tells whether the device had been bonded before it became unbonded.
     */
    void onBondCancel(BluetoothDevice device, boolean isBonded);
}
