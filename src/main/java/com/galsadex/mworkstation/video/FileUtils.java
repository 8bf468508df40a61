package com.galsadex.mworkstation.video;

import java.io.File;

public class FileUtils {
    public static boolean checkFile(File f) {
        return f != null && f.exists() && f.canRead();
    }
}
