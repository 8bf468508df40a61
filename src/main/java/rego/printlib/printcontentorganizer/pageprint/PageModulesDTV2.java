/*
 * Drives a page transfer over a framed request/reply protocol. Every request is built by
 * FileStructer.GetCommand: an 8-byte header, command byte, length, sub-command and 16-bit
 * checksum. Every reply comes back through GetReplyData, which keeps reading into mReadBuf until
 * ParserReply accepts a complete frame. SendPage runs the steps in a fixed order: it optionally
 * queries and clears device memory, announces the page length with the current time, streams
 * mCmdBuffer, then polls the memory state until the device reports done. The helpers turn the
 * first reply byte into small status codes, with 0 meaning a short write or no reply, and SendPage
 * branches on those codes.
 */
package rego.printlib.printcontentorganizer.pageprint;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import rego.printlib.printdeviceorganizer.interacion.PortObjects;
import rego.printlib.printutil.Utils;

public class PageModulesDTV2 extends PageModules {
    /**
     * Receive buffer shared by every GetReplyData call. Each call fills it from offset 0, so a
     * reply frame must fit in 64 bytes, header and checksum included.
     */
    private byte[] mReadBuf = new byte[64];

    public PageModulesDTV2(PortObjects port, ArrayList<byte[]> buff) {
        super(port, buff);
    }

    /**
     * Accumulates port reads until ParserReply can extract one frame, then returns that frame's
     * payload. Returns null as soon as a read yields nothing, discarding any partial bytes.
     */
    private byte[] GetReplyData() {
        byte[] btVaryData = null;
        int int32Read = 0;

        while (true) {
            // Only the unused tail of mReadBuf is requested, so the accumulated byte count never
            // exceeds its 64-byte size.
            byte[] btRead = new byte[mReadBuf.length - int32Read];
            int nReadCount = mPortObject.ReadFromPort(btRead, btRead.length);
            // A read that returns nothing or an error ends the wait with null, which every caller
            // treats as no reply.
            if (nReadCount <= 0) {
                btVaryData = null;
                break;
            }

            System.arraycopy(btRead, 0, mReadBuf, int32Read, nReadCount);
            int32Read += nReadCount;

            // An exception means the frame is still incomplete or malformed, so the method waits
            // 200 ms and reads more instead of failing.
            try {
                btVaryData = FileStructer.ParserReply(mReadBuf, int32Read);
                break;
            } catch (Exception ex) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return btVaryData;
    }

    /**
     * Announces the length of the coming page data, together with the current local time, using
     * command 0x01. It maps the reply's first byte 0..3 to 1..4; a short write, no reply or an
     * unknown byte gives 0. SendPage proceeds on 1, clears and retries on 4, and gives up on 2 or
     * 3.
     */
    private int FileParpareSendTCP(int nCmdLength) {
        int nResult = 0;

        byte[] btCmdData = new byte[11];
        // Length as four little-endian bytes; for example 300 (0x12C) gives 0x2C, 0x01, 0x00,
        // 0x00.
        btCmdData[0] = (byte) (nCmdLength & 0xFF);
        btCmdData[1] = (byte) ((nCmdLength >> 8) & 0xFF);
        btCmdData[2] = (byte) ((nCmdLength >> 16) & 0xFF);
        btCmdData[3] = (byte) ((nCmdLength >> 24) & 0xFF);

        // The deprecated Date getters give the year minus 1900 and a month counting from 0; each
        // value is truncated to one byte.
        Date dNow = new Date(System.currentTimeMillis());
        btCmdData[4] = (byte) (dNow.getYear() & 0xFF);
        btCmdData[5] = (byte) (dNow.getMonth() & 0xFF);
        btCmdData[6] = (byte) (dNow.getDate() & 0xFF);
        btCmdData[7] = (byte) (dNow.getHours() & 0xFF);
        btCmdData[8] = (byte) (dNow.getMinutes() & 0xFF);
        btCmdData[9] = (byte) (dNow.getSeconds() & 0xFF);
        btCmdData[10] = (byte) ((dNow.getSeconds() >> 8) & 0xFF);

        byte[] btSendCmd = FileStructer.GetCommand((byte) 0x01, 11, 0, btCmdData);
        int nWriteLen = mPortObject.WriteToPort(btSendCmd, 0, btSendCmd.length);
        if (nWriteLen != btSendCmd.length) {
            return nResult;
        }

        byte[] btVaryData = GetReplyData();
        if (btVaryData == null)
            return nResult;

        switch ((short) btVaryData[0]) {
            case 0x03:
                nResult = 4;
                break;
            case 0x02:
                nResult = 3;
                break;
            case 0x01:
                nResult = 2;
                break;
            case 0x00:
                nResult = 1;
                break;
            default:
                break;
        }

        return nResult;
    }

    /**
     * Sends command 0x01 with a one-byte payload holding only the low byte of nZone; SendPage
     * always passes zone 0. Reply byte 0 maps to 2, the only result SendPage continues on, and 1
     * maps to 1. Anything else, or no reply, gives 0.
     */
    private int FileClearTCP(int nZone) {
        int nResult = 0;

        byte[] btSendCmd = FileStructer.GetCommand((byte) 0x01, 1, 0, new byte[]{(byte) (nZone & 0xFF)});
        int nWriteLen = mPortObject.WriteToPort(btSendCmd, 0, btSendCmd.length);
        if (nWriteLen != btSendCmd.length)
            return nResult;

        byte[] btVaryData = GetReplyData();
        if (btVaryData == null)
            return nResult;

        switch ((short) btVaryData[0]) {
            case 0x00:
                nResult = 2;
                break;
            case 0x01:
                nResult = 1;
                break;
            default:
                break;
        }

        return nResult;
    }

    /**
     * Sends command 0x05 with optional query bytes (null sends an empty payload). Returns the raw
     * reply payload, or null if the write was short or no reply was parsed.
     */
    private byte[] QueryPrinterStatusTCP(byte[] btQueryData) {
        int nDataLength = 0;
        if (btQueryData != null) {
            nDataLength = btQueryData.length;
        }
        byte[] btSendCmd = FileStructer.GetCommand((byte) 0x05, nDataLength, 0, btQueryData);
        int nWriteLen = mPortObject.WriteToPort(btSendCmd, 0, btSendCmd.length);
        if (nWriteLen != btSendCmd.length)
            return null;

        return GetReplyData();
    }

    /**
     * Sends command 0x03 and requires a reply payload of exactly 28 bytes. The first 24 go into
     * btSoftVersion and the last 4 into btHardVersion, so the caller must pass arrays of at least
     * those sizes. Returns 1 on success and 0 otherwise, and leaves both arrays untouched on
     * failure.
     */
    private int QueryHardwareTCP(byte[] btSoftVersion, byte[] btHardVersion) {
        int i = 0;

        byte[] btSendCmd = FileStructer.GetCommand((byte) 0x03, 0, 0, null);
        int nWriteLen = mPortObject.WriteToPort(btSendCmd, 0, btSendCmd.length);
        if (nWriteLen != btSendCmd.length)
            return 0;

        byte[] btVaryData = GetReplyData();
        if (btVaryData == null || btVaryData.length != 28)
            return 0;

        while (i < 24) {
            btSoftVersion[i] = btVaryData[i];
            i++;
        }

        for (i = 24; i < 28; i++) {
            btHardVersion[i - 24] = btVaryData[i];
        }

        return 1;
    }

    /**
     * Reports the device memory state as 1..4 from reply bytes 0..3, or 0 when nothing could be
     * read. With bUseCmd false, no command 0x04 is written and only the next reply is read;
     * SendPage polls this way after streaming the data.
     */
    private int QueryMemoryTCP(boolean bUseCmd) {
        byte[] btVaryData;
        byte[] btSendCmd;
        int nWriteLen = 0;
        int nResult = 0;

        if (bUseCmd) {
            btSendCmd = FileStructer.GetCommand((byte) 0x04, 0, 0, null);
            nWriteLen = mPortObject.WriteToPort(btSendCmd, 0, btSendCmd.length);
            if (nWriteLen != btSendCmd.length)
                return 0;
        }

        btVaryData = GetReplyData();
        if (btVaryData == null)
            return 0;

        switch ((short) btVaryData[0]) {
            case 0x03:
                nResult = 4;
                break;
            case 0x02:
                nResult = 3;
                break;
            case 0x01:
                nResult = 2;
                break;
            case 0x00:
                nResult = 1;
                break;
            default:
                // unknown state: report the written command length (0 without a command)
                nResult = nWriteLen;
                break;
        }

        return nResult;
    }

    /**
     * Writes a 16-byte command 0x20 header carrying nLength and the zone, then the first nLength
     * bytes of btVaryData as a second write. No reply is read here, and it returns 1 only when
     * both writes complete.
     */
    private int DirectSendData(byte[] btVaryData, int nZone, int nOffSet, int nLength) {
        byte[] btSendCmd = FileStructer.GetCommand((byte) 0x20, nLength, nZone, btVaryData, nOffSet);
        int nWriteLen = mPortObject.WriteToPort(btSendCmd, 0, btSendCmd.length);
        if (nWriteLen != btSendCmd.length)
            return 0;

        if (mPortObject.WriteToPort(btVaryData, 0, nLength) != nLength)
            return 0;
        return 1;
    }

    @Override
    public int SendPage(final int nSendTime) {
        int nReturn = 0;
        int nResult;

        int nMemState = 0;
        if (nSendTime != 0) {
            nMemState = QueryMemoryTCP(true);
            if (nMemState == 1) {
                // memory is free, nothing to clear
            } else if (nMemState == 0) {
                return 0;
            } else {
                nMemState = FileClearTCP(0);
                // FileClearTCP returns 2 only on success, so both 0 (no reply) and 1 abort the
                // send.
                if (nMemState == 0 || nMemState == 1) {
                    return 0;
                }
            }
        }

        nResult = FileParpareSendTCP(mCmdLen);
        switch (nResult) {
            case 0:
                return 0;
            case 2:
            case 3:
                return 0;
            // State 4 is handled by clearing zone 0 and announcing again, and the second
            // announcement must answer 1.
            case 4:
                nMemState = FileClearTCP(0);
                if (nMemState == 0 || nMemState == 1) {
                    return 0;
                } else if (nMemState == 2) {
                    nResult = FileParpareSendTCP(mCmdLen);
                    if (nResult != 1) {
                        return 0;
                    }
                }
                break;
            // State 1 falls through to sending the data.
            default:
                break;
        }

        // The page goes to zone 1, starting from offset 0 of mCmdBuffer.
        nResult = DirectSendData(mCmdBuffer, 1, 0, mCmdLen);
        if (nResult != 1) {
            return 1;
        }

        // Each poll reads a reply without sending a command, and GetReplyData blocks until a frame
        // arrives or a read fails, so rounds have no fixed delay. Example: replies 3, 3, 4 end the
        // loop in the third round with mCmdLen.
        for (int nRetry = 0; nRetry < 8; nRetry++) {
            nMemState = QueryMemoryTCP(false);
            if (nMemState == 0) {
                return 0;
            } else if (nMemState == 1 || nMemState == 2) {
                nReturn = 0;
                break;
            } else if (nMemState == 4) {
                nReturn = mCmdLen;
                break;
            }

            // state 3: still busy, keep polling
            nReturn = nMemState;
        }

        return nReturn;
    }

    /**
     * Frames requests and unpacks replies. Header bytes sit at 0–7, the command at 8, a 24-bit
     * little-endian payload length at 9–11 and the sub-command at 12. Byte 13 repeats bits 8–15 of
     * the length, bytes 14–15 hold a 16-bit little-endian checksum, and the payload follows.
     */
    protected static class FileStructer {
        /**
         * Compared byte for byte with the start of each reply in ParserReply.
         */
        private static final byte[] HEADER = Utils.stringToHex("5AA525255750531A");

        private static final int mHeadLen = 8;
        private static final int mPackLen = mHeadLen + 8;

        /**
         * Builds a full frame with the payload copied in after the 16 header bytes, so btVaryData
         * must hold at least nDataLength bytes. Example: length 11 gives bytes 9–13 of 0x0B, 0x00,
         * 0x00, the sub-command, 0x00.
         */
        public static byte[] GetCommand(byte cmd, int nDataLength, int nSubCmd, byte[] btVaryData) {
            int nSenLen = mPackLen + nDataLength;
            byte[] btSendBuff = new byte[nSenLen];

            for (int i = 0; i < HEADER.length; i++) {
                btSendBuff[i] = HEADER[i];
            }

            btSendBuff[8] = cmd;
            btSendBuff[9] = (byte) (nDataLength & 0xFF);
            btSendBuff[10] = (byte) ((nDataLength >> 8) & 0xFF);
            btSendBuff[11] = (byte) ((nDataLength >> 16) & 0xFF);
            btSendBuff[12] = (byte) (nSubCmd & 0xFF);
            btSendBuff[13] = (byte) ((nDataLength >> 8) & 0xFF);

            // The checksum is the plain sum of bytes 0–13 and each payload byte, kept as its low
            // 16 bits. For example, a sum of 0x1234 stores 0x34 at 14 and 0x12 at 15.
            int nCheck = 0;
            for (int i = 0; i < 14; i++) {
                nCheck += btSendBuff[i] & 0xFF;
            }

            for (int i = 0; i < nDataLength; i++) {
                nCheck += btVaryData[i] & 0xFF;
                // For command 0x20 the payload counts toward the checksum but is not copied into
                // the frame.
                if (cmd != 0x20) {
                    btSendBuff[i + mPackLen] = btVaryData[i];
                }
            }

            btSendBuff[14] = (byte) (nCheck & 0xFF);
            btSendBuff[15] = (byte) ((nCheck >> 8) & 0xFF);
            Log.d("REGOLIB", "Send: " + Utils.byte2HexStr(btSendBuff, btSendBuff.length));
            return btSendBuff;
        }

        /**
         * Builds only the 16-byte header, for data sent in a separate write, as DirectSendData
         * does with command 0x20. The checksum covers btVaryData from nOffset up to index
         * nDataLength, so with offset 0 it covers the whole payload.
         */
        public static byte[] GetCommand(byte cmd, int nDataLength, int nSubCmd, byte[] btVaryData, int nOffset) {
            int nSenLen = mPackLen;
            byte[] btSendBuff = new byte[nSenLen];

            for (int i = 0; i < HEADER.length; i++) {
                btSendBuff[i] = HEADER[i];
            }

            btSendBuff[8] = cmd;
            btSendBuff[9] = (byte) (nDataLength & 0xFF);
            btSendBuff[10] = (byte) ((nDataLength >> 8) & 0xFF);
            btSendBuff[11] = (byte) ((nDataLength >> 16) & 0xFF);
            btSendBuff[12] = (byte) (nSubCmd & 0xFF);
            btSendBuff[13] = (byte) ((nDataLength >> 8) & 0xFF);

            int nCheck = 0;
            for (int i = 0; i < 14; i++) {
                nCheck += btSendBuff[i] & 0xFF;
            }

            for (int i = nOffset; i < nDataLength; i++) {
                nCheck += btVaryData[i] & 0xFF;
                if (cmd != 0x20) {
                    btSendBuff[i + mPackLen] = btVaryData[i];
                }
            }

            btSendBuff[14] = (byte) (nCheck & 0xFF);
            btSendBuff[15] = (byte) ((nCheck >> 8) & 0xFF);
            Log.d("REGOLIB", "Send: " + Utils.byte2HexStr(btSendBuff, btSendBuff.length));
            return btSendBuff;
        }

        /**
         * Extracts the payload of one reply frame from the first nSrcDataLen bytes. It throws
         * while fewer than 16 bytes are present, when the header differs, or when the length field
         * claims more bytes than have arrived, and GetReplyData relies on that exception to keep
         * reading. Bytes after the frame are ignored. Example: 20 bytes with a length field of 4
         * return bytes 16–19, while a length field of 10 throws.
         */
        public static byte[] ParserReply(byte[] btSrcData, int nSrcDataLen) throws Exception {
            byte btVaryData[] = null;
            ArrayList<byte[]> btTotalData = new ArrayList<byte[]>();
            int nDataLen = 0;
            Log.d("REGOLIB", "Recv: " + Utils.byte2HexStr(btSrcData, nSrcDataLen));

            try {
                if (nSrcDataLen < mPackLen)
                    throw new Exception();

                for (int i = 0; i < mHeadLen; i++) {
                    if (HEADER[i] != btSrcData[i]) {
                        throw new Exception();
                    }
                }

                // A 24-bit little-endian length from bytes 9–11, so it is never negative.
                int nLength = (btSrcData[9] & 0xFF | (btSrcData[10] & 0xFF) << 8 | (btSrcData[11] & 0xFF) << 16);

                if (nLength < 0 || nLength > nSrcDataLen - mPackLen || nSrcDataLen > btSrcData.length)
                    throw new Exception();

                btVaryData = new byte[nLength];
                int nCount = 0;
                for (int i = mPackLen; i < mPackLen + nLength; i++) {
                    btVaryData[nCount] = btSrcData[i];
                    nCount++;
                }

                btTotalData.add(btVaryData);
                nDataLen += nCount;
            } catch (Throwable e) {
                // a failed parse is reported to the caller
                throw new Exception(e);
            }

            if (btTotalData.size() > 1) {
                btVaryData = new byte[nDataLen];
                nDataLen = 0;
                for (byte[] btData : btTotalData) {
                    for (int i = 0; i < btData.length; i++) {
                        btVaryData[nDataLen] = btData[i];
                        nDataLen++;
                    }
                }
            }

            return btVaryData;
        }
    }
}
