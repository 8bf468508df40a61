package com.galsadex.mworkstation.takephoto.model;

/**
 * A picked or taken picture.
 */
public class TImage {

    private final String originalPath;

    private TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public static TImage of(String originalPath) {
        return new TImage(originalPath);
    }

    /** Path of the picture's file. */
    public String getOriginalPath() {
        return originalPath;
    }
}
