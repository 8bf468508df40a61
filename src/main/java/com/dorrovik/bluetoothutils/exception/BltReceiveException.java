/*
 * Wraps msg, e.g. "x" becomes "Socket Exception: [ Receive Exception: x ]".
 */
package com.dorrovik.bluetoothutils.exception;

public class BltReceiveException extends BltSocketException {
    public BltReceiveException(String msg) {
        super("[ Receive Exception: " + msg + " ]");
    }
}
