package com.galsadex.mworkstation.config;

/**
 * Marker for classes that handle chat message types; the type codes are used as literals.
 */
public interface SosMsgType {
}
