package com.galsadex.mworkstation.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

/**
 * A doctor named by a chat message (doclst: invited, removed or @-mentioned). Stored per
 * emergency and message.
 */
public class Doctor implements Parcelable {

    private Long id;
    private Long emergencyId;
    private Long sosMsgId;
    private String docid;
    private String docname;

    public Doctor() {
    }

    public Doctor(Long id, Long emergencyId, Long sosMsgId, String docid, String docname) {
        this.id = id;
        this.emergencyId = emergencyId;
        this.sosMsgId = sosMsgId;
        this.docid = docid;
        this.docname = docname;
    }

    protected Doctor(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.emergencyId = (Long) in.readValue(Long.class.getClassLoader());
        this.sosMsgId = (Long) in.readValue(Long.class.getClassLoader());
        this.docid = in.readString();
        this.docname = in.readString();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEmergencyId() {
        return emergencyId;
    }

    public void setEmergencyId(Long emergencyId) {
        this.emergencyId = emergencyId;
    }

    public Long getSosMsgId() {
        return sosMsgId;
    }

    public void setSosMsgId(Long sosMsgId) {
        this.sosMsgId = sosMsgId;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDocname() {
        return docname;
    }

    public void setDocname(String docname) {
        this.docname = docname;
    }

    /** "您" for the logged-in doctor, the name otherwise. */
    public String getShownName() {
        if (docid != null && docid.equals(SharedPreferencesHelper.getInstance().getDocid())) {
            return "您";
        }
        return docname;
    }

    @Override
    public String toString() {
        return "Doctor{id=" + id + ", emergencyId=" + emergencyId + ", sosMsgId=" + sosMsgId
                + ", docid='" + docid + "', docname='" + docname + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.emergencyId);
        dest.writeValue(this.sosMsgId);
        dest.writeString(this.docid);
        dest.writeString(this.docname);
    }

    public static final Creator<Doctor> CREATOR = new Creator<Doctor>() {
        @Override
        public Doctor createFromParcel(Parcel source) {
            return new Doctor(source);
        }

        @Override
        public Doctor[] newArray(int size) {
            return new Doctor[size];
        }
    };
}
