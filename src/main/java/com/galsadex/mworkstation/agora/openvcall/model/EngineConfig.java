package com.galsadex.mworkstation.agora.openvcall.model;

public class EngineConfig {
    /** The channel joined, null when none. */
    public String mChannel;
}
