/*
 * Classifies a remote device from its BluetoothClass. getBQFJDeviceType reads the major class and,
 * for uncategorized devices, masks the raw class value to its service bits and compares the result
 * with MPM_SERVICE. isC30Device and getBluetoothPairPassword both build on that result. The shown
 * code only ever returns the MPM or NULL constants.
 */
package com.galsadex.mworkstation.bluetooth.utils;

import android.bluetooth.BluetoothClass;
import android.util.Log;

/**
 * 根据蓝牙类型判断该设备类型
 */
public class BluetoothDeviceType {

    private static final String TAG = "btClass";

    public static final int GROUP_NONE = 0;
    public static final int GROUP_C30 = 1;
    public static final int GROUP_WF = 2;

    public static final int C30_DEVICE_TYPE = 0x000D;

    private static final int MPM_SERVICE = 0x980000;//C30设备的服务字段
    private static final int WF_IFD_SERVICE = 0x6F0000;

    //默认连接密码
    private static String[] bleDevicePasswords = {
            "0000", //MPM
            "1234"  //扩展WF
    };

    /**
     * group holds one of the GROUP_ constants, and type numbers restart in each group, so MPM
     * (1,1) and IFD_WF (2,1) differ only by group.
     */
    public enum BQFJBluetoothDevice {
        BQFJ_DEVICE_TYPE_NULL(GROUP_NONE, 0, "未知设备"),
        BQFJ_DEVICE_TYPE_MPM(GROUP_C30, 1, "科曼C30"),
        BQFJ_DEVICE_TYPE_MPM_OXI(GROUP_C30, 2, "科曼C30小型多参监护仪血氧"),
        BQFJ_DEVICE_TYPE_MPM_ECG(GROUP_C30, 3, "科曼C30小型多参监护仪心电"),
        BQFJ_DEVICE_TYPE_MPM_BPM(GROUP_C30, 4, "科曼C30小型多参监护仪血压"),
        BQFJ_DEVICE_TYPE_IFD_WF(GROUP_WF, 1, "肌钙蛋白");

        public int group;
        public int type;
        public String name;

        BQFJBluetoothDevice(int group, int type, String name) {
            this.group = group;
            this.type = type;
            this.name = name;
        }
    }

    public static BQFJBluetoothDevice getBQFJDeviceType(BluetoothClass btClass) {

        if (btClass == null) {
            Log.e(TAG, "btClass == null");
            return BQFJBluetoothDevice.BQFJ_DEVICE_TYPE_NULL;
        }
        int majorClass = btClass.getMajorDeviceClass();
        switch (majorClass) {
            // Every major class but UNCATEGORIZED maps to the unknown type.
            case BluetoothClass.Device.Major.UNCATEGORIZED: {
                // The code treats hashCode() as the raw class value, so 0x981F00 has major class
                // 0x1F00 (UNCATEGORIZED) and masks to 0x980000, giving MPM; 0x001F00 masks to 0,
                // giving NULL.
                int cClass = btClass.hashCode() & 0xFFE000;
                Log.e(TAG, "btClass == " + cClass + "  btClass.hashCode():" + btClass.hashCode());

                if (cClass == MPM_SERVICE) {//判断主服务类未知设备以及C30
                    return BQFJBluetoothDevice.BQFJ_DEVICE_TYPE_MPM;
                } else {
                    return BQFJBluetoothDevice.BQFJ_DEVICE_TYPE_NULL;
                }
            }
            default:
                return BQFJBluetoothDevice.BQFJ_DEVICE_TYPE_NULL;
        }
    }

    /**
     * 判断设备是否C30
     */
    public static boolean isC30Device(BluetoothClass btClass) {

        // Enum constants are unique instances, so == is true only for MPM; a null btClass yields
        // NULL and therefore false.
        if (BQFJBluetoothDevice.BQFJ_DEVICE_TYPE_MPM == getBQFJDeviceType(btClass)) {
            return true;
        }
        return false;
    }

    /**
     * 判断设备属于几分组的默认密码
     */
    public static String getBluetoothPairPassword(BluetoothClass btClass) {
        // Both branches return the first entry, so every input, null included, gets the same
        // password.
        BQFJBluetoothDevice type = getBQFJDeviceType(btClass);
        switch (type) {
            case BQFJ_DEVICE_TYPE_MPM:
                return bleDevicePasswords[0];
            default:
                return bleDevicePasswords[0];
        }
    }

}
