package com.galsadex.mworkstation.video.model;

import android.os.SystemClock;

import java.io.File;
import java.util.LinkedList;

/**
 * One recording: its folder, the parts recorded so far, and the finished video and thumbnail paths.
 */
public class MediaObject {
    private final String mKey;
    private final String mOutputDirectory;
    private final LinkedList<MediaPart> mParts = new LinkedList<>();

    public MediaObject(String key, String outputDirectory) {
        mKey = key;
        mOutputDirectory = outputDirectory;
    }

    /**
     * Total length in ms; a part still recording counts up to now.
     */
    public int getDuration() {
        int duration = 0;
        for (MediaPart part : mParts) {
            duration += part.getDuration();
        }
        return duration;
    }

    public String getOutputTempTranscodingVideoPath() {
        return mOutputDirectory + File.separator + mKey + ".mp4";
    }

    public String getOutputVideoThumbPath() {
        return mOutputDirectory + File.separator + mKey + ".jpg";
    }

    public MediaPart buildMediaPart(int cameraId) {
        MediaPart part = new MediaPart();
        part.index = mParts.size();
        part.cameraId = cameraId;
        part.mediaPath = mOutputDirectory + File.separator + part.index + ".mp4";
        part.startTime = SystemClock.uptimeMillis();
        mParts.add(part);
        return part;
    }

    public void removePart(MediaPart part) {
        mParts.remove(part);
        new File(part.mediaPath).delete();
    }

    public static class MediaPart {
        public int index;
        public int cameraId;
        public String mediaPath;
        public long startTime;
        public long endTime;

        public int getDuration() {
            return (int) ((endTime > 0 ? endTime : SystemClock.uptimeMillis()) - startTime);
        }
    }
}
