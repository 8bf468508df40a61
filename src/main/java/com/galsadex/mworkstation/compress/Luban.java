package com.galsadex.mworkstation.compress;

import android.content.Context;

/**
 * The image compressor under this package's name: hands on to {@link com.galsadex.mworkstation.utils.luban.Luban}.
 */
public final class Luban {

    private Luban() {
    }

    public static com.galsadex.mworkstation.utils.luban.Luban.Builder with(Context context) {
        return com.galsadex.mworkstation.utils.luban.Luban.with(context);
    }
}
