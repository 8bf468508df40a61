/*
 * Connection failure; the no-argument form uses a default message, and BltSocketException adds
 * code 100.
 */
package com.dorrovik.bluetoothutils.exception;

public class BltConnectException extends BltSocketException {
    public BltConnectException() {
        super("Connection Failure !!!");
    }

    
    public BltConnectException(String msg) {
        super(msg);
    }
}
