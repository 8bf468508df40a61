/*
 * Receives the start, the resulting file or the failure of an image compression run.
 */
package com.galsadex.mworkstation.utils.luban;

import java.io.File;

public interface OnCompressListener {
    /**
     * 压缩准备
     */
    void onStart();

    /**
     * 压缩完成
     */
    void onSuccess(File file);

    /**
     * 压缩过程出错
     */
    void onError(Throwable e);
}
