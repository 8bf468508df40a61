package com.galsadex.mworkstation.bluetooth.bltconnect.delegate;

import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltSocketClient;
import com.galsadex.mworkstation.bluetooth.bltconnect.packet.BltSocketSendPacket;

/**
 * Per-packet send events from a BltSocketClient, on the main thread.
 */
public interface BltSocketClientSendingDelegate {
    void onSendPacketBegin(BltSocketClient socketClient, BltSocketSendPacket packet);

    void onSendPacketEnd(BltSocketClient socketClient, BltSocketSendPacket packet);

    void onSendPacketCancel(BltSocketClient socketClient, BltSocketSendPacket packet, String reason);

    void onSendingPacketInProgress(BltSocketClient socketClient, BltSocketSendPacket packet, float progress, int sendedLength);
}
