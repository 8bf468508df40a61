package com.galsadex.mworkstation.common;

import com.google.gson.Gson;

/**
 * The app's shared Gson instance.
 */
public class GSONUtil {

    private static final Gson GSON = new Gson();

    public static Gson gson() {
        return GSON;
    }
}
