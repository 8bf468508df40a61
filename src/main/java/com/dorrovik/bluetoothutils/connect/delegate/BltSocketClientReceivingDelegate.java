/*
 * Callbacks for one incoming packet's progress: begin, repeated progress updates with a float
 * progress and an int sumLen, then either end with a success flag or cancel with a BltException.
 */
package com.dorrovik.bluetoothutils.connect.delegate;

import com.dorrovik.bluetoothutils.connect.bltclient.BltSocketClient;
import com.dorrovik.bluetoothutils.connect.packet.BltSocketResponsePacket;
import com.dorrovik.bluetoothutils.exception.BltException;

public interface BltSocketClientReceivingDelegate {
    void onReceivePacketBegin(BltSocketClient bltClient, BltSocketResponsePacket packet);
    void onReceivingPacketInProgress(BltSocketClient bltClient, BltSocketResponsePacket packet, float progress, int sumLen);
    void onReceivePacketEnd(BltSocketClient bltClient, BltSocketResponsePacket packet, boolean isSuccess);
    void onReceivePacketCancel(BltSocketClient bltClient, BltSocketResponsePacket packet, BltException e);
}
