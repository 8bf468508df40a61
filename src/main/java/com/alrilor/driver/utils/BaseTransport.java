package com.alrilor.driver.utils;

/**
 * Base of the reader transports.
 */
public abstract class BaseTransport {

    /** Progress of a packetised transfer. */
    protected enum TransferState {
        DATA_NONE
    }
}
