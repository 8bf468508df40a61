package com.galsadex.mworkstation.tcp;

/**
 * Receives the results of an EmergencyPacketTransmitter: 0 for success, otherwise the
 * transmitter's negative error code. A received packet is one whole frame, head included.
 */
public interface EmergencyPacketRequester {
    void onPacketSent(int result);

    void onPacketReceived(int result, byte[] packet);
}
