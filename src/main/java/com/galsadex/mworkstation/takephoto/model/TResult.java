package com.galsadex.mworkstation.takephoto.model;

/**
 * Result of a pick: the picture, or null when there is none.
 */
public class TResult {

    private final TImage image;

    private TResult(TImage image) {
        this.image = image;
    }

    public static TResult of(TImage image) {
        return new TResult(image);
    }

    public TImage getImage() {
        return image;
    }
}
