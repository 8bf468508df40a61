package com.galsadex.mworkstation.bluetooth.bltconnect.bltclient;

import android.bluetooth.BluetoothSocket;

import com.galsadex.mworkstation.bluetooth.bltconnect.BltConfig;

/**
 * A link that a device opened to the phone's BltSocketServer. connect() starts reading it.
 */
public class BltServerSocketClient extends BltSocketClient {

    public BltServerSocketClient(BluetoothSocket acceptedSocket) {
        super(acceptedSocket);
    }

    @Override
    public BltConfig.ClientSource getClientSource() {
        return BltConfig.ClientSource.Server;
    }
}
