/*
 * Reassembles device packages from a raw byte stream and hands each complete one to the registered
 * listeners. operatorData copies the incoming bytes and passes them to getCompletePackge. That
 * method first joins any fragment saved from the previous chunk with the bytes before this chunk's
 * first 0x55. It then tries each 0x55 in the chunk as a package start through checkOffset, which
 * leaves the candidate's length in mPackageSize for the caller to read right after a true result.
 * A trailing fragment that begins with 0x55 is kept in mPartMpmBuffer for the next call, so chunks
 * must be fed in arrival order.
 */
package com.galsadex.mworkstation.c30;

import java.util.ArrayList;
import java.util.List;

public class C30MpmDecoder {
    public static final String TAG = "C30MpmDecoder";
    private static final byte SYNC_WORD = 0x55;
    /**
     * Written by checkOffset from bytes 8 to 11 of each candidate, even when a later check fails;
     * it is read only right after checkOffset returns true.
     */
    private int mPackageSize = 0;               //包大小
    /**
     * End index (exclusive) of the last emitted package in the current buffer.
     */
    private int mOffset;
    /**
     * 包数据解析监听
     */
    private List<DataDecodedListener> mListeners = new ArrayList<DataDecodedListener>();
    /**
     * 不完全包
     */
    private byte[] mPartMpmBuffer = null;

    public C30MpmDecoder() {
    }

    /**
     * Null input or zero len returns without touching the saved fragment; len must lie between 1
     * and buf.length, since arraycopy throws when len exceeds the buffer and a negative len fails
     * the allocation.
     */
    public void operatorData(byte[] buf, int len) {
        if (buf == null || len == 0)
            return;
        byte[] copy = new byte[len];
        System.arraycopy(buf, 0, copy, 0, len);
        getCompletePackge(copy);
    }

    public void getCompletePackge(byte[] recvBuf) {
        // Reset on each call, so mOffset is an index into this chunk only.
        mOffset = 0;
        // Bytes before the first 0x55 (or the whole buffer when it has none) can only be the tail
        // of the partial package saved by the previous call.
        int first = findKeyWordOfBufferWithExactIndex(recvBuf, SYNC_WORD, 1);
        if (first == -1)
            first = recvBuf.length;
        byte[] completeBuff = null;
        // Merging happens only when the chunk does not start with 0x55; a chunk that does is
        // parsed on its own.
        if (first > 0) {
            if (mPartMpmBuffer != null) {
                int partsLen = mPartMpmBuffer.length;
                completeBuff = new byte[partsLen + first];
                System.arraycopy(mPartMpmBuffer, 0, completeBuff, 0, partsLen);
                // The saved fragment is consumed here whether or not the joined bytes turn out
                // valid, so a failed join is dropped.
                mPartMpmBuffer = null;
                System.arraycopy(recvBuf, 0, completeBuff, partsLen, first);

                if (completeBuff.length >= 12) {
                    // Little-endian total length, e.g. bytes 8..11 of 40 00 00 00 give 64; unlike
                    // checkOffset, this path checks only this length against the joined size and
                    // the 12 34 56 78 trailer.
                    int header_index = ((completeBuff[8] & 0xff) + ((completeBuff[9] & 0xff) << 8) + ((completeBuff[10] & 0xff) << 16) + ((completeBuff[11] & 0xff) << 24));
                    boolean isHas7812 = false;
                    if (completeBuff[completeBuff.length - 1] == 0x78 && completeBuff[completeBuff.length - 2] == 0x56 && completeBuff[completeBuff.length - 3] == 0x34 && completeBuff[completeBuff.length - 4] == 0x12)
                        isHas7812 = true;
                    if (header_index == completeBuff.length && isHas7812)
                        notifyAllDataDecodedListener(completeBuff);
                }
            }
        }
        // loop is the 1-based rank of the 0x55 to try; each lookup rescans the chunk from index 0,
        // and the scan ends at the first rank with no match.
        int loop = 1;
        for (; loop < recvBuf.length; loop++) {
            first = findKeyWordOfBufferWithExactIndex(recvBuf, SYNC_WORD, loop);
            if (first == -1)
                break;
            // After the first 0x55, a candidate is tried only when it lies at or after mOffset.
            if (loop <= 1 || first >= mOffset) {
                if (checkOffset(recvBuf, first)) {
                    byte[] recBuff1 = new byte[mPackageSize]; // mpm一个完整包
                    System.arraycopy(recvBuf, first, recBuff1, 0, mPackageSize);
                    notifyAllDataDecodedListener(recBuff1);
                    // Moving mOffset past the package skips 0x55 bytes inside it, e.g. a 32-byte
                    // package at index 5 sets mOffset to 37, so later candidates before 37 are
                    // ignored.
                    mOffset = first + mPackageSize;
                }
            }
        }
        if (mOffset - 1 < recvBuf.length - 1) {
            // The remainder is kept only if it starts with 0x55; when no package was emitted
            // mOffset is 0, so the chunk is saved only if its first byte is 0x55.
            if (recvBuf[mOffset] == SYNC_WORD) {
                mPartMpmBuffer = new byte[recvBuf.length - mOffset];
                System.arraycopy(recvBuf, mOffset, mPartMpmBuffer, 0,
                        recvBuf.length - mOffset);
            }
        }
    }

    /**
     * Checks in order: at least 16 bytes remain, bytes 1 and 2 are zero, byte 4 is 0, 1, 8, 9 or
     * 10, byte 7 is zero, the length is 12..1000 and fits in the buffer, and the last four bytes
     * are 12 34 56 78.
     */
    private boolean checkOffset(byte[] dstBuf, int position) {
        if (dstBuf.length - position < 16) {
            return false;
        }
        if (!(dstBuf[position + 1] == 0x00 && dstBuf[position + 2] == 0x00))
            return false;
        if (!(dstBuf[position + 4] == 0x00 || dstBuf[position + 4] == 0x01 || dstBuf[position + 4] == 0x09
                || dstBuf[position + 4] == 0x0a || dstBuf[position + 4] == 0x08))
            return false;
        if (dstBuf[position + 7] != 0x00)
            return false;
        // E.g. bytes 20 00 00 00 give 32, so the trailer must sit at position+28 to position+31.
        mPackageSize = (dstBuf[position + 8] & 0xff) + ((dstBuf[position + 9] & 0xff) << 8) + ((dstBuf[position + 10] & 0xff) << 16) + ((dstBuf[position + 11] & 0xff) << 24);
        if (!(mPackageSize >= 12 && mPackageSize <= 1000))
            return false;
        if (dstBuf.length - position < mPackageSize)
            return false;
        return dstBuf[mPackageSize + position - 1] == 0x78 && dstBuf[mPackageSize + position - 2] == 0x56
                && dstBuf[mPackageSize + position - 3] == 0x34 && dstBuf[position + mPackageSize - 4] == 0x12;
    }

    /**
     * 查找部分数据中同步头
     */
    protected int findKeyWordOfBufferWithExactIndex(byte[] recvBuf, byte keyWord, int exactIndex) {
        // count is 1-based, so for 55 00 55 an exactIndex of 2 returns index 2 and an exactIndex
        // of 3 returns -1.
        int count = 1;
        for (int i = 0; i < recvBuf.length; i++) {
            if (recvBuf[i] == keyWord) {
                if (count++ == exactIndex)
                    return i;
            }
        }
        return -1;
    }

    /**
     * 分发数据解析结果
     */
    public void notifyAllDataDecodedListener(byte[] parseBuff) {
        // Listeners run on the thread that fed the data while the list lock is held, and every
        // listener receives the same array.
        synchronized (mListeners) {
            for (DataDecodedListener listener : mListeners) {
                if (listener != null) {
                    listener.onHealthDataDecoded(parseBuff);
                }
            }
        }
    }

    /**
     * 添加数据解析监听
     */
    public void registerListener(DataDecodedListener listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * 删除数据解析监听
     */
    public void unRegisterListener(DataDecodedListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public interface DataDecodedListener {
        void onHealthDataDecoded(byte[] buff);
    }
}
