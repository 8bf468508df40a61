package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

/**
 * The address a doctor's call records are uploaded to, one per doctor (docid is the key and
 * defaults to the logged-in doctor).
 */
public class CallUploadUrl {

    private String url;
    private String docid = SharedPreferencesHelper.getInstance().getDocid();

    public CallUploadUrl() {
    }

    public CallUploadUrl(String url, String docid) {
        this.url = url;
        this.docid = docid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }
}
