/*
 * Adapts the shared Bluetooth manager to an int-coded driver API. init fetches the manager and
 * connects with a 10 000 ms timeout, and every other call forwards to that manager, so init must
 * run first.
 */
package com.alrilor.driver.bluetooth.classic;

import android.content.Context;

import com.alrilor.driver.bluetooth.classic.sub.BluetoothClassicManagerOptimized;

import java.util.concurrent.TimeUnit;

/**
 * BluetoothClassic
 */
public class BluetoothClassicDriver {

    private BluetoothClassicManagerOptimized manager = null;

    public int init(Object context, String address) {

        manager = BluetoothClassicManagerOptimized.getInstance((Context) context);

        return manager.connect(address, 10000, TimeUnit.MILLISECONDS);
    }

    public int release() {

        manager.release();
        manager = null;

        return 0;
    }

    public int close() {

        manager.disconnect();

        return 0;
    }

    public int write(byte[] data, int timeout) {

        if (manager.write(data, timeout))
            return 0;

        return -1;
    }

    public byte[] read(int len, int timeout) {

        byte[] data = new byte[len];

        int res = manager.readInto(len, data, timeout);

        // Returns null unless the manager delivered all len bytes, so callers get either a full
        // frame or nothing.
        if (res < 0 || res < len)
            return null;

        return data;
    }

    public int available(){

        return manager.available();
    }

    public void clear() {

        manager.clear();
    }


}
