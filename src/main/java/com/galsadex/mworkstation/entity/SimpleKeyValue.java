package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

/**
 * A key/value pair the doctor adds to every call upload; one value per key and doctor.
 */
public class SimpleKeyValue {

    private Long id;
    private String docid = SharedPreferencesHelper.getInstance().getDocid();
    private String key;
    private String value;

    public SimpleKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public SimpleKeyValue(Long id, String docid, String key, String value) {
        this.id = id;
        this.docid = docid;
        this.key = key;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The same key of the same doctor, whatever the value. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SimpleKeyValue that = (SimpleKeyValue) o;
        return (key != null ? key.equals(that.key) : that.key == null)
                && (docid != null ? docid.equals(that.docid) : that.docid == null);
    }

    @Override
    public int hashCode() {
        return 31 * (key != null ? key.hashCode() : 0) + (docid != null ? docid.hashCode() : 0);
    }
}
