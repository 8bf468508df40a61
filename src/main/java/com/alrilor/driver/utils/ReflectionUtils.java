package com.alrilor.driver.utils;

import android.bluetooth.BluetoothDevice;

/**
 * Calls BluetoothDevice pairing methods through reflection, for pairing without user input.
 */
public class ReflectionUtils {

    public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
        return (Boolean) btClass.getMethod("setPin", byte[].class).invoke(device, pin.getBytes());
    }

    public static boolean setPairingConfirmation(Class<?> btClass, BluetoothDevice device, boolean confirm) throws Exception {
        return (Boolean) btClass.getMethod("setPairingConfirmation", boolean.class).invoke(device, confirm);
    }

    public static boolean cancelPairingUserInput(Class<?> btClass, BluetoothDevice device) throws Exception {
        return (Boolean) btClass.getMethod("cancelPairingUserInput").invoke(device);
    }

    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        return (Boolean) btClass.getMethod("createBond").invoke(device);
    }
}
