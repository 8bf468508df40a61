package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

/**
 * The version of the emergency-type colour list stored for a hospital (hospitalId is the key and
 * defaults to the logged-in hospital).
 */
public class EmergencyTypeColorVersion {

    private String hospitalId = SharedPreferencesHelper.getInstance().getHospitalId();
    private int version;

    public EmergencyTypeColorVersion() {
    }

    public EmergencyTypeColorVersion(String hospitalId, int version) {
        this.hospitalId = hospitalId;
        this.version = version;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
