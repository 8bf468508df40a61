/*
 * Adapts the BleManager singleton to the port interface. init casts its object to a Context,
 * obtains the shared manager and connects with a fixed 10000 ms timeout. write and close turn
 * boolean results into 0 or -1.
 */
package com.alrilor.driver.bluetooth.ble;

import android.content.Context;

import com.alrilor.driver.bluetooth.ble.core.BleManager;

public class BlePortManage {

    public BlePortManage() {
        super();
    }

    private BleManager bleManager = null;

    public int init(Object object, String lpPortName) {
        bleManager = BleManager.getInstance((Context) object);
        return bleManager.connect(lpPortName, 10000);
    }

    public int release() {
        if (bleManager != null) {
            bleManager.release();
        }
        return 0;
    }

    /**
     * times is not used, because packet splitting and pacing happen inside sendData; like read,
     * available, close and clear, this needs init to have run, since only release checks
     * bleManager for null.
     */
    public int write(byte[] bySendData, int times) {
        boolean ret = bleManager.sendData(bySendData);
        if (ret) {
            return 0;
        } else {
            return -1;
        }
    }

    public byte[] read(int i_num, int li_timeout_ms) {
        return bleManager.receiveData(i_num, li_timeout_ms);
    }

    public int available() {
        return bleManager.available();
    }

    public int close() {
        boolean flag = bleManager.close();
        if (flag) {
            return 0;
        } else {
            return -1;
        }
    }

    public void clear() {
        bleManager.clear();
    }
}
