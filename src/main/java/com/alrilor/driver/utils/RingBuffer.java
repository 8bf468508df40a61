package com.alrilor.driver.utils;

/**
 * Fixed-size byte FIFO shared by a receiving thread and a reader. When full, the oldest bytes
 * are overwritten.
 */
public class RingBuffer {

    private final byte[] data;
    private int head = 0;
    private int count = 0;

    public RingBuffer(int capacity) {
        data = new byte[capacity];
    }

    public synchronized int available() {
        return count;
    }

    public void write(byte[] src) {
        write(src, 0, src.length);
    }

    public synchronized void write(byte[] src, int offset, int length) {
        for (int i = 0; i < length; i++) {
            data[(head + count) % data.length] = src[offset + i];
            if (count < data.length) {
                count++;
            } else {
                head = (head + 1) % data.length;
            }
        }
    }

    /**
     * Fills dst from the oldest byte on, as far as there is data; returns the number read.
     */
    public synchronized int read(byte[] dst) {
        int length = Math.min(dst.length, count);
        for (int i = 0; i < length; i++) {
            dst[i] = data[head];
            head = (head + 1) % data.length;
        }
        count -= length;
        return length;
    }

    public synchronized void clear() {
        head = 0;
        count = 0;
    }
}
