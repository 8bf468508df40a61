/*
 * Wraps a native library that enciphers and deciphers byte arrays. It builds a 13-byte code from
 * the current time: five fixed bytes, then the eight bytes of the array passed as the second
 * argument of the second EncipherFromJNI call. The plain time bytes are kept in m_btCode.
 */
package rego.printlib.printdeviceorganizer.command;

public class PrintPort {
    static {
        System.loadLibrary("PrintPort");
    }

    /**
     * Plain time bytes from the latest GetEncipherCodeV2 call.
     */
    public byte[] m_btCode = new byte[8];

    public native byte[] EncipherFromJNI(byte[] btContent, byte[] btKey);

    public native byte[] DecipherFromJNI(byte[] btContent, byte[] btKey);

    /**
     * Always returns null.
     */
    public byte[] GetEncipherCodeV1() {
        return null;
    }

    public byte[] GetEncipherCodeV2() {
        byte[] btReturnCode = new byte[13];
        int nIndex = 0;

        btReturnCode[0] = 0x1F;
        btReturnCode[1] = 0x0C;
        btReturnCode[2] = 0x1D;
        btReturnCode[3] = 0x2F;
        btReturnCode[4] = 0x3E;

        byte[] btCodeOriginal = new byte[8];

        long now = System.currentTimeMillis();
        // The low 32 bits of the millisecond clock, big-endian, written twice; 0x11223344 gives 11
        // 22 33 44 11 22 33 44.
        btCodeOriginal[0] = btCodeOriginal[4] = (byte) ((now >> 24) & 0xFF);
        btCodeOriginal[1] = btCodeOriginal[5] = (byte) ((now >> 16) & 0xFF);
        btCodeOriginal[2] = btCodeOriginal[6] = (byte) ((now >> 8) & 0xFF);
        btCodeOriginal[3] = btCodeOriginal[7] = (byte) (now & 0xFF);

        byte[] btCodeTemp = new byte[8];
        EncipherFromJNI(btCodeOriginal, btCodeTemp);
        byte[] btCode = new byte[8];
        EncipherFromJNI(btCodeTemp, btCode);
        for (nIndex = 0; nIndex < 8; nIndex++) {
            btReturnCode[5 + nIndex] = btCode[nIndex];
            m_btCode[nIndex] = btCodeOriginal[nIndex];
        }

        return btReturnCode;
    }

    /**
     * XORs each source byte with the string's bytes in turn, wrapping by index modulo the string's
     * length. btDest must be at least as long as btSrc, and applying the method twice restores the
     * input.
     */
    void _Decipher1(byte[] btSrc, byte[] btDest) {
        String strDecipher = "<decipher-key>";
        int nMask = strDecipher.length();
        byte[] btMask = strDecipher.getBytes();
        for (int i = 0; i < btSrc.length; i++) {
            btDest[i] = (byte) (btSrc[i] ^ btMask[i % nMask]);
        }
    }

}
