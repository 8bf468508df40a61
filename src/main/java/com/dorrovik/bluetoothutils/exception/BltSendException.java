/*
 * Send error; msg is bracketed, then BltSocketException adds its prefix.
 */
package com.dorrovik.bluetoothutils.exception;

public class BltSendException extends BltSocketException {
    public BltSendException(String msg) {
        super("[ Send Exception: " + msg + " ]");
    }
}
