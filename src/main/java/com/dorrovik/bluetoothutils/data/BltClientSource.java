/*
 * String constants for the CLIENT or SERVER side, plus an annotation limiting annotated String
 * values to these two.
 */
package com.dorrovik.bluetoothutils.data;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface BltClientSource {
    String CLIENT = "CLIENT";
    String SERVER = "SERVER";

    /**
     * SOURCE retention means this check lives only at compile time; it is gone at run time.
     */
    @StringDef(value = {CLIENT, SERVER})
    @Retention(RetentionPolicy.SOURCE)
    @interface ClientSource {
    }
}
