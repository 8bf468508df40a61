/*
 * String constants for SECURE or INSECURE, with a SecureType annotation that restricts annotated
 * String values to these two.
 */
package com.dorrovik.bluetoothutils.data;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface BltSeruceType {

    String SECURE = "SECURE";
    String INSECURE = "INSECURE";

    @StringDef(value = {SECURE, INSECURE})
    @Retention(RetentionPolicy.SOURCE)
    @interface SecureType {

    }
}
