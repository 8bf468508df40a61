/*
 * Declares the callbacks for the stages of receiving one response packet. Begin and end arrive
 * with the packet, and end carries a success flag. Progress reports carry a float progress value
 * and an int maximum position, and a cancel carries an error message.
 */
package com.galsadex.mworkstation.bluetooth.bltconnect.delegate;

import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltSocketClient;
import com.galsadex.mworkstation.bluetooth.bltconnect.packet.BltSocketResponsePacket;

public interface BltSocketClientReceivingDelegate {
    void onReceivingPacketInProgress(BltSocketClient socketClient, BltSocketResponsePacket socketPacket, float progress, int maxPosition);
    void onReceivePacketBegin(BltSocketClient socketClient, BltSocketResponsePacket socketPacket);
    void onReceivePacketEnd(BltSocketClient socketClient, BltSocketResponsePacket socketPacket, boolean succeed);
    void onReceivePacketCancel(BltSocketClient socketClient, BltSocketResponsePacket socketPacket, String errorMessage);
}
