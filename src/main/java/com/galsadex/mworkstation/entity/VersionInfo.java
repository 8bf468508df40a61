package com.galsadex.mworkstation.entity;

/**
 * The installed app's version name and code.
 */
public class VersionInfo {
    private String version;
    private int versioncode;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }
}
