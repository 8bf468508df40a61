package com.galsadex.mworkstation.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The newest app version as described in files/updateinfo.xml: version, description, whether
 * the update is forced ("1") and a download address per server address.
 */
public class UpdateInfo {
    private String version;
    private int versionCode;
    private String description;
    private String forceUpdating;
    private boolean needUpdate;
    private final Map<String, String> urlMap = new HashMap<>();

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getForceUpdating() {
        return forceUpdating;
    }

    public void setForceUpdating(String forceUpdating) {
        this.forceUpdating = forceUpdating;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void saveUrlToMap(String id, String url) {
        urlMap.put(id, url);
    }

    public String getUrlFromMap(String id) {
        return urlMap.get(id);
    }
}
