/*
 * Callback a BltSocketClient uses to report connection success, connection failure, disconnection
 * and each response packet, always passing itself first.
 */
package com.dorrovik.bluetoothutils.connect.delegate;

import android.support.annotation.NonNull;

import com.dorrovik.bluetoothutils.connect.bltclient.BltSocketClient;
import com.dorrovik.bluetoothutils.connect.packet.BltSocketResponsePacket;
import com.dorrovik.bluetoothutils.exception.BltException;

public interface BltSocketClientDelegate {
    void onConnected(BltSocketClient client);

    void onConnectFail(BltSocketClient client, BltException exception);

    void onDisconnected(BltSocketClient client, boolean isDisconnectClient, BltException e);

    void onResponse(BltSocketClient client, @NonNull BltSocketResponsePacket packet, boolean success);
}
