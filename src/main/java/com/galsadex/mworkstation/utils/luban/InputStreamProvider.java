/*
 * Supplies a path and opens a fresh input stream for one image source.
 */
package com.galsadex.mworkstation.utils.luban;

import java.io.IOException;
import java.io.InputStream;

/**
 * 多源，将输入流转化为文件
 */
public interface InputStreamProvider {
    String getPath();

    /**
     * 打开输入流
     */
    InputStream open() throws IOException;
}
