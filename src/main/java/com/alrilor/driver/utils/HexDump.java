package com.alrilor.driver.utils;

/**
 * Hex text and bytes, both ways. An empty text gives an empty array.
 */
public class HexDump {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHexString(byte[] array) {
        char[] chars = new char[array.length * 2];
        for (int i = 0; i < array.length; i++) {
            chars[i * 2] = HEX_DIGITS[(array[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX_DIGITS[array[i] & 0x0F];
        }
        return new String(chars);
    }

    public static byte[] hexStringToByteArray(String hexString) {
        int length = hexString.length() / 2;
        byte[] buffer = new byte[length];
        for (int i = 0; i < length; i++) {
            buffer[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return buffer;
    }
}
