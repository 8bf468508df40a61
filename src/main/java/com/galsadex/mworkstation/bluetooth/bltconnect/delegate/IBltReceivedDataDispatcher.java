/*
 * Declares a single hook that takes a socket client and a response packet, so received data can be
 * dispatched to one handler.
 */
package com.galsadex.mworkstation.bluetooth.bltconnect.delegate;

import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltSocketClient;
import com.galsadex.mworkstation.bluetooth.bltconnect.packet.BltSocketResponsePacket;

public interface IBltReceivedDataDispatcher {
    void bltReceivedDataDispather(BltSocketClient socketClient, BltSocketResponsePacket socketPacket);
}
