package com.galsadex.mworkstation.bluetooth.bltconnect;

import java.util.UUID;

/**
 * RFCOMM settings shared by the client and the server side: the Serial Port Profile service.
 */
public class BltConfig {

    public static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final String SERVICE_NAME = "BltSocketServer";

    public enum SecureType {
        Secure,
        Insecure
    }

    /**
     * Client: the phone connected to the device (直连). Server: the device connected to the
     * phone (反连).
     */
    public enum ClientSource {
        Client,
        Server
    }
}
