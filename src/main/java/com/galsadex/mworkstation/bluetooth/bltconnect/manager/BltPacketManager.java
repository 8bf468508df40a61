/*
 * Builds send packets from either a plain string or a User object. The object is serialized to
 * JSON with Gson, and both kinds are encoded as UTF-8 bytes. The packets come from a single lazily
 * created instance.
 */
package com.galsadex.mworkstation.bluetooth.bltconnect.manager;

import android.util.Log;

import com.google.gson.Gson;
import com.galsadex.mworkstation.bluetooth.bltconnect.packet.BltSocketSendPacket;
import com.galsadex.mworkstation.bluetooth.entity.User;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class BltPacketManager {

    private final String TAG = "SocketManager";

    private BltPacketManager() {
    }

    /**
     * Holder idiom: the instance is built when getInstance first loads this class, and class
     * initialisation makes that thread-safe.
     */
    private static class HolderClass {
        private static final BltPacketManager instance = new BltPacketManager();
    }

    public static BltPacketManager getInstance() {
        return BltPacketManager.HolderClass.instance;
    }

    private Gson gson = new Gson();

    public BltSocketSendPacket getSocketCommonPacket(String msg) {
        // Charset.forName avoids the checked exception that the name-based getBytes throws.
        byte[] sendPacket = msg.getBytes(Charset.forName("UTF-8"));
        BltSocketSendPacket packet = new BltSocketSendPacket().setSendPacket(sendPacket);
        return packet;
    }

    public BltSocketSendPacket getSocketJsonDataPacket(User data) {
        Log.e(TAG, "getSocketJsonDataPacket: " + data.toString());
        byte[] sendPacket = objectToJsonBytes(data);
        BltSocketSendPacket packet = new BltSocketSendPacket().setSendPacket(sendPacket);
        return packet;
    }


    private byte[] objectToJsonBytes(Object obj){

        String json = gson.toJson(obj);
        // The empty array is returned only if encoding throws. UTF-8 is a charset every Java
        // platform must support.
        byte[]temp = new byte[0];
        try {
            temp = json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return temp;
    }


}
