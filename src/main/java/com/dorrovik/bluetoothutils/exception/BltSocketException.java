/*
 * Base socket error: code 100, message prefixed with "Socket Exception: ".
 */
package com.dorrovik.bluetoothutils.exception;

public class BltSocketException extends BltException {
    public BltSocketException(String msg) {
        super(100, "Socket Exception: " + msg);
    }
}
