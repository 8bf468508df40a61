package com.dorrovik.bluetoothutils.scan;

import com.dorrovik.bluetoothutils.data.BltScanMode;

/**
 * Settings of one scan, made with its Builder.
 */
public class BltScanRuleConfig {
    private String scanMode = BltScanMode.SCAN;

    public String getScanMode() {
        return scanMode;
    }

    public static class Builder {
        private final BltScanRuleConfig config = new BltScanRuleConfig();

        public Builder setScanMode(@BltScanMode.ScanMode String scanMode) {
            config.scanMode = scanMode;
            return this;
        }

        public BltScanRuleConfig build() {
            return config;
        }
    }
}
