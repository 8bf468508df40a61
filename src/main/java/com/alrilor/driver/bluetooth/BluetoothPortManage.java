/*
 * Chooses a Bluetooth transport once, in the constructor, and forwards every port call to it. Type
 * BLE builds a BlePortManage, type CLASSIC builds a BluetoothClassicDriver, and any other value
 * builds neither. Each method tests btType again and calls the one driver that exists. With an
 * unknown type no driver is touched and calls fall back to fixed results: init and write return
 * -1, read returns null, release, close and available return 0, and clear does nothing.
 */
package com.alrilor.driver.bluetooth;

import com.alrilor.driver.bluetooth.ble.BlePortManage;
import com.alrilor.driver.bluetooth.classic.BluetoothClassicDriver;

/**
 * 说明:蓝牙口管理类
 */
public class BluetoothPortManage {

    private BlePortManage blePortManage = null;//ble管理类
    private BluetoothClassicDriver classicPortManage = null;//经典蓝牙管理类
    /**
     * Starts as CLASSIC, but the constructor always overwrites it; only the values of CLASSIC and
     * BLE select a driver.
     */
    private int btType = CLASSIC;//蓝牙类型，0为经典，1为低功耗

    public BluetoothPortManage(int _btType) {
        btType = _btType;
        if (btType == BLE) {
            blePortManage = new BlePortManage();
        } else if (btType == CLASSIC) {
            classicPortManage = new BluetoothClassicDriver();
        }
    }

    /**
     * 说明：初始化口
     */
    public int init(Object object, String lpPortName) {

        // Returns the driver's result unchanged; for BLE the object must be an Android Context and
        // lpPortName a device address.
        if (btType == BLE) {
            return blePortManage.init(object, lpPortName);
        } else if (btType == CLASSIC) {
            return classicPortManage.init(object, lpPortName);
        } else {
            return -1;
        }
    }

    /**
     * 说明：释放口资源
     */
    public int release() {
        if (btType == BLE) {
            return blePortManage.release();
        } else {
            if (btType == CLASSIC) {
                return classicPortManage.release();
            } else {
                return 0;
            }
        }
    }

    /**
     * 说明：口写数据
     *
     * @param bySendData 要发送的数据
     * @param times      发送数据超时时间
     * @return 0-成功  其他-失败
     */
    public int write(byte[] bySendData, int times) {
        // times is passed through unchanged; the BLE driver ignores it.
        if (btType == BLE) {
            return blePortManage.write(bySendData, times);
        } else if (btType == CLASSIC) {
            return classicPortManage.write(bySendData, times);
        } else {
            return -1;
        }
    }

    /**
     * 说明：口读数据
     *
     * @param i_num         要读取的数据长度
     * @param li_timeout_ms 读取超时时间(毫秒)
     */
    public byte[] read(int i_num, int li_timeout_ms) {
        // Null means no data or an unknown type; for BLE it also means the wait for any single
        // byte ran past li_timeout_ms.
        if (btType == BLE) {
            return blePortManage.read(i_num, li_timeout_ms);
        } else if (btType == CLASSIC) {
            return classicPortManage.read(i_num, li_timeout_ms);
        } else {
            return null;
        }
    }

    /**
     * 说明 :关闭口
     */
    public int close() {
        if (btType == BLE) {
            return blePortManage.close();
        } else {
            if (btType == CLASSIC) {
                return classicPortManage.close();
            } else {
                return 0;
            }
        }
    }

    /**
     * 说明 :可读取的数据长度
     */
    public int available() {
        if (btType == BLE) {
            return blePortManage.available();
        } else if (btType == CLASSIC) {
            return classicPortManage.available();
        } else {
            return 0;
        }
    }

    /**
     * 口类型  0-经典蓝牙 1-低功耗蓝牙(ble)
     */
    public static final int CLASSIC = 0;
    public static final int BLE = 1;

    /**
     * 清除缓存数据
     */
    public void clear() {
        if (btType == BLE) {
            blePortManage.clear();
        } else if (btType == CLASSIC) {
            classicPortManage.clear();
        }
    }
}
