package com.galsadex.mworkstation.bluetooth.bltconnect.packet;

/**
 * Bytes to write to a Bluetooth socket.
 */
public class BltSocketSendPacket {
    private byte[] sendPacket;

    public BltSocketSendPacket setSendPacket(byte[] sendPacket) {
        this.sendPacket = sendPacket;
        return this;
    }

    public byte[] getSendPacket() {
        return sendPacket;
    }
}
