package com.galsadex.mworkstation.bluetooth;

import android.content.Context;

/**
 * enableBluetooth returns one of these flags: -1 when the device has no Bluetooth, 0 when it is
 * off and enabling was requested, 1 when it is already on.
 */
public interface IBaseBluetoothManager {

    /**
     * 当前标记：设备不支持蓝牙
     */
    int FLAG_BLUETOOTH_IS_NOT_SUPPORTED = -1;
    /**
     * 当前标记：状态-未开启/彻底关闭
     */
    int FLAG_REQUEST_ENABLE = 0;
    /**
     * 当前标记：状态-已开启
     */
    int FLAG_THE_LOCAL_ADAPTER_IS_TURNED_ON = 1;


    /**
     * 设备是否支持低功耗蓝牙（BLE）
     * @return 是否支持
     */
    boolean isSupportBLE();


    /**
     * 设备是否支持蓝牙
     * @return 是否支持
     */
    boolean isSupportBluetooth();


    /**
     * 设备蓝牙是否已开启
     * @return 是否开启
     */
    boolean isBluetoothOpen();

    /**
     * 开启蓝牙
     * @return 当前标记
     */
    int enableBluetooth(Context context);

    /**
     * 开启蓝牙
     * @param requestCode 请求码
     * @return 当前标记
     */
    int enableBluetooth(Context context, int requestCode);

    /**
     * 关闭蓝牙
     */
    boolean disableBluetooth();

    /**
     * 开启扫描蓝牙
     */
    boolean startScan();

    /**
     * 退出扫描蓝牙
     */
    boolean stopScan();

}
