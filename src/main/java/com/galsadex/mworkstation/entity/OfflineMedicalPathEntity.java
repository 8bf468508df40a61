package com.galsadex.mworkstation.entity;

/**
 * Where a hospital's offline record pages were unpacked, and their version.
 */
public class OfflineMedicalPathEntity {

    private Long hospitalId;
    private String path;
    private String version;

    public OfflineMedicalPathEntity(Long hospitalId, String path, String version) {
        this.hospitalId = hospitalId;
        this.path = path;
        this.version = version;
    }

    public Long getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(Long hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
