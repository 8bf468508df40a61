/*
 * Single-method hook that takes a response packet together with the BltSocketClient it came from.
 */
package com.dorrovik.bluetoothutils.connect.delegate;

import com.dorrovik.bluetoothutils.connect.bltclient.BltSocketClient;
import com.dorrovik.bluetoothutils.connect.packet.BltSocketResponsePacket;

public interface IBltReceivedDataDispatcher {
    public void bltReceivedDataDispather(final BltSocketClient bltClient, BltSocketResponsePacket packet);
}
