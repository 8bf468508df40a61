package com.galsadex.mworkstation.utils.luban;

/**
 * Luban compression predicate
 */
public interface CompressionPredicate {
    /**
     * Determine if image compression is needed
     *
     * @param path The full path of the image
     * @return Whether to compress
     */
    boolean apply(String path);
}
