/*
 * Holds one offline record under a nullable Long id: a JSON payload, the docid it belongs to and
 * the save timestamp. The record can be passed through an Android Parcel.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OfflineMedicalEntity implements android.os.Parcelable {
    private Long id;
    //json内容
    private String json;
    //用户信息docid
    private String docid;
    //保存时的时间戳
    private long updateTime;

    public OfflineMedicalEntity(Long id, String json, String docid, long updateTime) {
        this.id = id;
        this.json = json;
        this.docid = docid;
        this.updateTime = updateTime;
    }

    public OfflineMedicalEntity() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }


    /**
     * Reads id, json, docid and updateTime in the order writeToParcel wrote them; the id read
     * always yields a non-null Long.
     */
    protected OfflineMedicalEntity(Parcel in) {
        id = in.readLong();
        json = in.readString();
        docid = in.readString();
        updateTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong unboxes id, so id must be non-null here or a NullPointerException is thrown;
        // the four fields are written in the order the Parcel constructor reads them.
        dest.writeLong(id);
        dest.writeString(json);
        dest.writeString(docid);
        dest.writeLong(updateTime);
    }

    /**
     * Static CREATOR that Android uses to rebuild the entity from a Parcel and to allocate typed
     * arrays.
     */
    public static final Creator<OfflineMedicalEntity> CREATOR = new Creator<OfflineMedicalEntity>() {
        @Override
        public OfflineMedicalEntity createFromParcel(Parcel in) {
            return new OfflineMedicalEntity(in);
        }

        @Override
        public OfflineMedicalEntity[] newArray(int size) {
            return new OfflineMedicalEntity[size];
        }
    };
}
