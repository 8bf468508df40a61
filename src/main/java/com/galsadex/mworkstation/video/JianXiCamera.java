package com.galsadex.mworkstation.video;

import java.io.File;

/**
 * Settings of the short-video recorder: where recordings are cached.
 */
public class JianXiCamera {
    private static String sVideoCachePath;

    public static void setVideoCachePath(String path) {
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        sVideoCachePath = path;
    }

    public static String getVideoCachePath() {
        return sVideoCachePath;
    }

    /**
     * The recorder runs on Android's own camera and MediaRecorder, which need no set-up and keep no
     * log, so there is nothing to initialise.
     */
    public static void initialize(boolean debug, String logPath) {
    }
}
