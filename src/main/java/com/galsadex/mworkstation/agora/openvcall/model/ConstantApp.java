package com.galsadex.mworkstation.agora.openvcall.model;

public class ConstantApp {
    /** Agora video profiles 120p, 180p, 240p, 360p, 480p, 720p; the screens default to index 2. */
    public static final int[] VIDEO_PROFILES = {0, 10, 20, 30, 40, 50};
}
