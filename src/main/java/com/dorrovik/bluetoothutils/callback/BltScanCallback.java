package com.dorrovik.bluetoothutils.callback;

import com.dorrovik.bluetoothutils.data.BltDevice;

import java.util.List;

/**
 * Results of BltManager.scan, on the main thread. onScanResult gets every sighting,
 * onScanningFilter each device only the first time it is seen.
 */
public interface BltScanCallback {
    void onScanStarted(boolean success);

    void onScanResult(BltDevice bltDevice);

    void onScanningFilter(BltDevice bltDevice);

    void onScanFinished(List<BltDevice> scanResultList);
}
