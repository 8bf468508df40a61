package com.galsadex.mworkstation.bluetooth.bltconnect.packet;

/**
 * The bytes of one read from a Bluetooth socket, as the library's packet type.
 */
public class BltSocketResponsePacket extends com.dorrovik.bluetoothutils.connect.packet.BltSocketResponsePacket {
    public BltSocketResponsePacket(byte[] responsePacket) {
        super(responsePacket);
    }
}
