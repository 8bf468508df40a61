package com.galsadex.mworkstation.bluetooth.bltconnect.delegate;

import com.galsadex.mworkstation.bluetooth.bltconnect.bltclient.BltServerSocketClient;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltserver.BltSocketServer;

/**
 * Events of a BltSocketServer, on the main thread.
 */
public interface BltSocketServerDelegate {
    void onServerBeginListen(BltSocketServer socketServer);

    void onServerStopListen(BltSocketServer socketServer, boolean isDisconnectAllServerClients);

    void onClientConnected(BltSocketServer socketServer, BltServerSocketClient socketClient);

    void onClientDisconnected(BltSocketServer socketServer, BltServerSocketClient socketClient);
}
