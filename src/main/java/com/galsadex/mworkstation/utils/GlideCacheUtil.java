package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Clears Glide's image caches.
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    /** Clears the disk cache (off the main thread) and the memory cache (on it), from any thread. */
    public void clearImageAllCache(Context context) {
        final Glide glide = Glide.get(context.getApplicationContext());
        Runnable clearDisk = new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        };
        Runnable clearMemory = new Runnable() {
            @Override
            public void run() {
                glide.clearMemory();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(clearDisk).start();
            clearMemory.run();
        } else {
            clearDisk.run();
            new Handler(Looper.getMainLooper()).post(clearMemory);
        }
    }
}
