package com.galsadex.mworkstation.tcp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A packet of the emergency TCP protocols, packed and parsed field by field. Fields are named
 * "emergency.header.field." + the names below, written in this order, integers little-endian,
 * widths in bytes; "x: n" is an integer, "x: var" the bytes counted by the field before it.
 * Main server, head A7 7A, package_length = whole packet - 2:
 * identifier: 2, package_length: 4, version: 1, "unused " (trailing space): 2, packet_type: 1,
 * packet_id: 4, then
 * header_user_login: deviceToken_length: 4, deviceToken: var, docid_length: 4, docid: var,
 * username_length: 4, username: var, password_MD5_digest_length: 4, password_md5_digest: var;
 * header_send_heartbeat: docid_length: 4, docid: var;
 * header_send_data: deviceToken_length: 4, deviceToken: var, docid_length: 4, docid: var,
 * xml_data_length: 4, xml_data: var;
 * header_response_user_login: error_code: 4;
 * header_response_data: error_code: 4, error_description_length: 4, error_description: var;
 * header_response_service_push_notification: data_length: 4, data: var.
 * C30 server, head FF FE, package_length = whole packet - 7:
 * identifier: 2 bytes as given, package_length: 4, deviceToken: 1, packet_id: 4, packet_type: 1,
 * then for emergency.c30.header (not header_c30_heart): xml_data_length: 4, xml_data: var.
 * A field that is not packed goes out as 0, or as no bytes when it is var.
 */
public class EmergencyMessageHeader {

    private final EmergencyMessageHeaderFormat format;

    private final Map<String, Object> values = new HashMap<>();

    public EmergencyMessageHeader(EmergencyMessageHeaderFormat format) {
        this.format = format;
    }

    public void clear() {
        values.clear();
    }

    public void packField(String name, int value) {
        if (!format.field(name).integer) {
            throw new IllegalArgumentException(name + " holds bytes");
        }
        values.put(name, value);
    }

    public void packField(String name, byte[] value) {
        if (format.field(name).integer) {
            throw new IllegalArgumentException(name + " holds an integer");
        }
        values.put(name, value);
    }

    public int getLength() {
        int length = 0;
        for (Field field : format.fields.values()) {
            Object value = values.get(field.name);
            length += field.width > 0 || value == null ? field.width : ((byte[]) value).length;
        }
        return length;
    }

    public byte[] getBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(getLength()).order(ByteOrder.LITTLE_ENDIAN);
        for (Field field : format.fields.values()) {
            Object value = values.get(field.name);
            if (field.integer) {
                int number = value == null ? 0 : (Integer) value;
                if (field.width == 1) {
                    buffer.put((byte) number);
                } else if (field.width == 2) {
                    buffer.putShort((short) number);
                } else {
                    buffer.putInt(number);
                }
            } else if (value != null) {
                byte[] bytes = (byte[]) value;
                buffer.put(field.width > 0 ? Arrays.copyOf(bytes, field.width) : bytes);
            } else {
                buffer.position(buffer.position() + field.width);
            }
        }
        return buffer.array();
    }

    /**
     * Reads the fields of a received packet. Fields that the packet is too short for stay unset.
     */
    public void setBytes(byte[] packet) {
        values.clear();
        ByteBuffer buffer = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
        for (Field field : format.fields.values()) {
            int size = field.width > 0 ? field.width : getIntField(field.lengthField);
            if (size < 0 || size > buffer.remaining()) {
                return;
            }
            if (!field.integer) {
                byte[] bytes = new byte[size];
                buffer.get(bytes);
                values.put(field.name, bytes);
            } else if (size == 1) {
                values.put(field.name, buffer.get() & 0xFF);
            } else if (size == 2) {
                values.put(field.name, buffer.getShort() & 0xFFFF);
            } else {
                values.put(field.name, buffer.getInt());
            }
        }
    }

    /**
     * Returns 0 for a field that is not set.
     */
    public int getIntField(String name) {
        format.field(name);
        Object value = values.get(name);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * Returns null for a field that is not set.
     */
    public byte[] getByteArrayField(String name) {
        format.field(name);
        Object value = values.get(name);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    private static class Field {
        final String name;
        final boolean integer;
        /** 0 for a var field, whose size is in lengthField. */
        final int width;
        final String lengthField;

        Field(String name, boolean integer, int width, String lengthField) {
            this.name = name;
            this.integer = integer;
            this.width = width;
            this.lengthField = lengthField;
        }
    }

    public static class EmergencyMessageHeaderFormat {
        private static final String FIELD = "emergency.header.field.";

        private final Map<String, Field> fields = new LinkedHashMap<>();

        public static EmergencyMessageHeaderFormat makeFormat(String formatName) {
            EmergencyMessageHeaderFormat format = new EmergencyMessageHeaderFormat();
            if (formatName.equals("emergency.c30.header") || formatName.equals("emergency.c30.header.header_c30_heart")) {
                format.add("identifier", false, 2).add("package_length", true, 4).add("deviceToken", true, 1)
                        .add("packet_id", true, 4).add("packet_type", true, 1);
                return formatName.equals("emergency.c30.header") ? format.addVar("xml_data") : format;
            }
            format.add("identifier", true, 2).add("package_length", true, 4).add("version", true, 1)
                    .add("unused ", true, 2).add("packet_type", true, 1).add("packet_id", true, 4);
            switch (formatName) {
                case "emergency.header.header_user_login":
                    return format.addVar("deviceToken").addVar("docid").addVar("username")
                            .addVar("password_MD5_digest_length", "password_md5_digest");
                case "emergency.header.header_send_heartbeat":
                    return format.addVar("docid");
                case "emergency.header.header_send_data":
                    return format.addVar("deviceToken").addVar("docid").addVar("xml_data");
                case "emergency.header.header_response_user_login":
                    return format.add("error_code", true, 4);
                case "emergency.header.header_response_data":
                    return format.add("error_code", true, 4).addVar("error_description");
                case "emergency.header.header_response_service_push_notification":
                    return format.addVar("data");
            }
            throw new IllegalArgumentException("Unknown header format: " + formatName);
        }

        private EmergencyMessageHeaderFormat add(String name, boolean integer, int width) {
            fields.put(FIELD + name, new Field(FIELD + name, integer, width, null));
            return this;
        }

        private EmergencyMessageHeaderFormat addVar(String name) {
            return addVar(name + "_length", name);
        }

        private EmergencyMessageHeaderFormat addVar(String lengthName, String name) {
            add(lengthName, true, 4);
            fields.put(FIELD + name, new Field(FIELD + name, false, 0, FIELD + lengthName));
            return this;
        }

        private Field field(String name) {
            Field field = fields.get(name);
            if (field == null) {
                throw new IllegalArgumentException("Unknown header field: " + name);
            }
            return field;
        }
    }
}
