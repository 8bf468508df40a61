package com.galsadex.mworkstation.takephoto.uitl;

import android.content.Context;

/**
 * Constants of the photo picker.
 */
public class TConstant {

    /** Authority of the app's FileProvider (declared in the manifest). */
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
