/*
 * String constants for the scan lifecycle: idle, scanning and finished, with a ScanState
 * annotation that restricts annotated values to these three.
 */
package com.dorrovik.bluetoothutils.data;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface BltScanState {
    String STATE_IDLE = "STATE_IDLE";
    String STATE_SCANNING = "STATE_SCANNING";
    String STATE_SCAN_FINISHED = "STATE_SCAN_FINISHED";

    @StringDef(value = {STATE_IDLE, STATE_SCANNING, STATE_SCAN_FINISHED})
    @Retention(RetentionPolicy.SOURCE)
    @interface ScanState {
    }
}
