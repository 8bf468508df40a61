package com.dorrovik.bluetoothutils.exception;

/**
 * Bluetooth error with a code: 100 socket, 101 timeout, 102 other.
 */
public class BltException extends Exception {
    private final int code;

    public BltException(int code, String desc) {
        super(desc);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
