/*
 * Timeout error with fixed code 101 and a fixed message.
 */
package com.dorrovik.bluetoothutils.exception;

public class TimeoutException extends BltException {
    public TimeoutException() {
        super(101, "Timeout Exception Occurred!");
    }
}
