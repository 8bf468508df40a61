/*
 * Catch-all error with code 102 and the caller's description unchanged.
 */
package com.dorrovik.bluetoothutils.exception;

public class OtherException extends BltException {

    public OtherException(String desc) {
        super(102, desc);
    }
}
