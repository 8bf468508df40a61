package com.galsadex.mworkstation.tcp;

/**
 * Sends and reads framed packets over one socket and reports each result to its requester.
 */
public interface EmergencyPacketTransmitter {
    void registerRequester(EmergencyPacketRequester requester);

    void sendPacket(byte[] data);

    void receivePacket(int timeout, boolean isHitReturn);

    void reset();
}
