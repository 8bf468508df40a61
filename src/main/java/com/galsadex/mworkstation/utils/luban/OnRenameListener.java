package com.galsadex.mworkstation.utils.luban;

/**
 * Gives the output name for a compressed image from its source path.
 */
public interface OnRenameListener {
    /**
     * 压缩起名
     *
     * @param filePath 压缩前的原图路径
     * @return 添加完后缀的图片名
     */
    String rename(String filePath);
}
