package com.dorrovik.bluetoothutils.listener;

/**
 * Each callback gets the scan mode as a String, while the platform's SCAN_MODE_* constants are
 * ints.
 */
public interface OnBltScanModeChangedListener extends OnBltListener {
    /**
     * @description : スキャンモード : SCAN_MODE_CONNECTABLE
     */
    void onScanModeConnectable(String scanMode);

    /**
     * @description : スキャンモード : SCAN_MODE_CONNECTABLE_DISCOVERABLE
     */
    void onScanModeConnectableDiscoverable(String scanMode);

    /**
     * @description : スキャンモード : SCAN_MODE_NONE
     */
    void onScanModeNone(String scanMode);
}
