package com.dorrovik.bluetoothutils.exception;

/**
 * Bluetooth error; the code its subclasses give (100 socket, 101 timeout, 102 other) is read by no caller.
 */
public class BltException extends Exception {
    public BltException(int code, String desc) {
        super(desc);
    }
}
