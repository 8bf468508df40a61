/*
 * Computes an upper-case hex MD5 digest of a string after encoding it as UTF-16 little-endian
 * without a byte order mark. toUnicode2LE does the encoding, and getMD5 hashes those bytes and
 * writes each digest byte as two hex digits.
 */
package com.galsadex.mworkstation.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密类
 */

public class MD5 {
    public static String getMD5(String sSecret) {
        MessageDigest bmd5 = null;
        StringBuffer buf = null;
        try {
            bmd5 = MessageDigest.getInstance("MD5");
            bmd5.update(toUnicode2LE(sSecret));
            byte[] b = bmd5.digest();
             buf = new StringBuffer("");
            int i = 0;
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Java bytes are signed, so negatives are shifted into 0 to 255 and single digits
                // are padded: byte -16 becomes 240, giving f0, and byte 5 gives 05.
                if (i < 0) i += 256;
                if (i < 16) buf.append("0");
                buf.append(Integer.toHexString(i));
            }
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }

        return buf.toString().toUpperCase();
    }

    public static byte[] toUnicode2LE(String pin) {
        if (pin == null)
            return null;
        // Empty input yields a one-byte array holding zero, not an empty array.
        if (pin.length() <= 0)
            return new byte[1];
        byte[] pincode = null;
        try {
            byte[] unicode = pin.getBytes("UNICODE");
            int offset = 0;
            // A leading two-byte byte order mark in either order is left out of the copy below.
            if ((unicode[0] == (byte) 0xFF && unicode[1] == (byte) 0xFE)
                    || (unicode[0] == (byte) 0xFE && unicode[1] == (byte) 0xFF))
                offset = 2;
            pincode = new byte[unicode.length - offset];
            for (int i = 0; i < pincode.length; i++)
                pincode[i] = unicode[i + offset];
            // After a big-endian mark, each byte pair is swapped, so the letter A stored as 00 41
            // becomes 41 00.
            if (unicode[0] == (byte) 0xFE && unicode[1] == (byte) 0xFF)
                for (int i = 0; i < pincode.length / 2; i++) {
                    byte b;
                    b = pincode[2 * i];
                    pincode[2 * i] = pincode[2 * i + 1];
                    pincode[2 * i + 1] = b;
                }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return pincode;

    }
}
