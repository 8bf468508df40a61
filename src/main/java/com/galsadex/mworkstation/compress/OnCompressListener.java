package com.galsadex.mworkstation.compress;

/**
 * The compressor's callbacks under this package's name: the same as
 * {@link com.galsadex.mworkstation.utils.luban.OnCompressListener}.
 */
public interface OnCompressListener extends com.galsadex.mworkstation.utils.luban.OnCompressListener {
}
