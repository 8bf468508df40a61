package com.galsadex.mworkstation.tcp;

import java.nio.charset.Charset;

/**
 * Builds the check packet (type 0x14) that is written only to test whether a socket still takes
 * data; no reply is expected. It has the heartbeat layout with packet id 0, and a null docid is
 * sent with length 0.
 */
public class CheckSocketPacket {
    private static final int PACKET_TYPE_CHECK = 0x14;

    private final EmergencyMessageHeader header = new EmergencyMessageHeader(
            EmergencyMessageHeader.EmergencyMessageHeaderFormat.makeFormat("emergency.header.header_send_heartbeat"));

    public synchronized byte[] getCheckPacket(String docid) {
        byte[] docidBytes = docid == null ? new byte[0] : docid.getBytes(Charset.forName("UTF-8"));
        header.clear();
        header.packField("emergency.header.field.identifier", 0x7AA7);
        header.packField("emergency.header.field.version", 1);
        header.packField("emergency.header.field.packet_type", PACKET_TYPE_CHECK);
        header.packField("emergency.header.field.docid_length", docidBytes.length);
        header.packField("emergency.header.field.docid", docidBytes);
        header.packField("emergency.header.field.package_length", header.getLength() - 2);
        return header.getBytes();
    }
}
