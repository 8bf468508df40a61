package com.galsadex.mworkstation.entity;

/**
 * Answer of GetOfflineMedicalByOpid: version and server path of the offline record pages.
 */
public class GetOfflinePathEntity extends BaseResponse {
    private String version;
    private String offlinePath;

    public String getVersion() {
        return version;
    }

    public String getOfflinePath() {
        return offlinePath;
    }
}
