package com.galsadex.mworkstation.entity;

/**
 * Answer of GetUserInformation: the emergency a scanned wristband belongs to.
 */
public class ScanWristlet extends BaseResponse {
    private ScanWristletResult result;

    public ScanWristletResult getResult() {
        return result;
    }
}
