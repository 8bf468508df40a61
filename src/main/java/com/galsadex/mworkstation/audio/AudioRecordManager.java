package com.galsadex.mworkstation.audio;

import android.content.Context;

import java.io.File;

/**
 * Holds the folder where recorded chat audio is saved, and makes sure it exists.
 */
public class AudioRecordManager {
    private static volatile AudioRecordManager sInstance;
    private String mAudioSavePath;

    public static AudioRecordManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AudioRecordManager.class) {
                if (sInstance == null) {
                    sInstance = new AudioRecordManager();
                }
            }
        }
        return sInstance;
    }

    public void setAudioSavePath(String path) {
        mAudioSavePath = path;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
