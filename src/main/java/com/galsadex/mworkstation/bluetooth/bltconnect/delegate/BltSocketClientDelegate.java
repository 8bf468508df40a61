/*
 * Declares the callbacks a Bluetooth socket client reports to: connection, disconnection with a
 * flag for whether the socket was cancelled, and a non-null response packet with a success flag.
 */
package com.galsadex.mworkstation.bluetooth.bltconnect.delegate;

import android.support.annotation.NonNull;

import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltSocketClient;
import com.galsadex.mworkstation.bluetooth.bltconnect.packet.BltSocketResponsePacket;

public interface BltSocketClientDelegate {
    void onConnected(BltSocketClient socketClient);
    void onDisconnected(BltSocketClient socketClient, boolean socketCancel);
    void onResponse(BltSocketClient socketClient, @NonNull BltSocketResponsePacket socketPacket, boolean succeed);
}
