/*
 * Pairs an Android BluetoothDevice with the BluetoothSocket opened to it so the two travel
 * together through the connection code. Equality and hashing go by the device alone, so wrappers
 * that hold different sockets for the same device count as the same entry in sets and maps. The
 * device's class picks its type, and its address can be read back as an int key.
 */
package com.galsadex.mworkstation.bluetooth.bltconnect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.galsadex.mworkstation.bluetooth.utils.BluetoothDeviceType;

/**
 * 蓝牙对象包装类
 */
public class BltDevice {

    private BluetoothDevice mDevice;

    private BluetoothSocket mSocket;

    public BltDevice(BluetoothDevice device, BluetoothSocket socket) {
        this.mDevice = device;
        this.mSocket = socket;
        Log.e("bltDevice", "name : "+device.getName()+" macaddress : "+device.getAddress()+"  btclasscode : "+device.getBluetoothClass().hashCode()+"  code : "+device.getClass().hashCode());
    }

    public BluetoothSocket getSocket() {
        return this.mSocket;
    }

    public void setmSocket(BluetoothSocket mSocket) {
        this.mSocket = mSocket;
    }

    public BluetoothDevice getDevice() {
        return this.mDevice;
    }

    public void setmDevice(BluetoothDevice mDevice) {
        this.mDevice = mDevice;
    }

    public BluetoothDeviceType.BQFJBluetoothDevice getDeviceType(){
        // The type comes from the device's BluetoothClass, not from its name or address.
        return BluetoothDeviceType.getBQFJDeviceType(mDevice.getBluetoothClass());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BltDevice bltDevice = (BltDevice) o;
        // The sockets are not compared, matching hashCode below, which also uses only the device.
        return this.mDevice.equals(bltDevice.mDevice);
    }

    @Override
    public int hashCode() {
        return this.mDevice.hashCode();
    }

    public int getMacInteger(){
        int macInteger = -1;
        if (this.mDevice != null) {
            String[] strarr = this.mDevice.getAddress().split(":");
            String str = "";
            for (String i: strarr) {
                str+=i;
            }
            // The colon-separated hex pairs are joined and parsed as one 48-bit number, and the
            // cast keeps only the low 32 bits; for example 00:11:22:33:44:55 becomes
            // 0x001122334455 and then 0x22334455, so the first two bytes are lost and two
            // addresses can share a value.
            macInteger = (int) Long.parseLong(str, 16);
        }
        Log.e("macint","macInteger: "+macInteger );
        return macInteger;
    }


}
