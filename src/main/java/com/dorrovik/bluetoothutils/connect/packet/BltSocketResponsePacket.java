package com.dorrovik.bluetoothutils.connect.packet;

/**
 * The bytes of one read from a Bluetooth socket, as they arrived: no framing is applied.
 */
public class BltSocketResponsePacket {
    private final byte[] responsePacket;

    public BltSocketResponsePacket(byte[] responsePacket) {
        this.responsePacket = responsePacket;
    }

    public byte[] getResponsePacket() {
        return responsePacket;
    }
}
