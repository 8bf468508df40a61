/*
 * String constants for three scan modes: scan only, scan and bond, or scan, bond and connect.
 */
package com.dorrovik.bluetoothutils.data;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface BltScanMode {
    String SCAN = "scan";
    String SCAN_BOND = "scan_bond";
    String SCAN_BOND_CONNECT = "scan_bond_connect";

    /**
     * Lint flags any other String passed where ScanMode is declared.
     */
    @StringDef(value = {SCAN, SCAN_BOND, SCAN_BOND_CONNECT})
    @Retention(RetentionPolicy.SOURCE)
    @interface ScanMode {
    }
}
