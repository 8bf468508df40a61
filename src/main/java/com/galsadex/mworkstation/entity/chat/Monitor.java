/*
 * Holds a message id together with type, link and text strings, and moves them between Android
 * components as a Parcelable. The Parcel constructor, reached through CREATOR, reads the four
 * fields in the same order writeToParcel writes them.
 */
package com.galsadex.mworkstation.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class Monitor implements Parcelable {

    /**
     * Boxed Long, so it may be null. writeValue and readValue carry that null through a Parcel.
     */
    private Long sosMsgId;
    private String datatype;
    private String dataurl;
    private String datatxt;

    public Long getSosMsgId() {
        return sosMsgId;
    }

    public void setSosMsgId(Long sosMsgId) {
        this.sosMsgId = sosMsgId;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public String getDataurl() {
        return dataurl;
    }

    public void setDataurl(String dataurl) {
        this.dataurl = dataurl;
    }

    public Monitor() {
    }

    public String getDatatxt() {
        return datatxt;
    }

    public void setDatatxt(String datatxt) {
        this.datatxt = datatxt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the id as a tagged value, then datatype, dataurl and datatxt. The Parcel constructor
     * must read them back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.sosMsgId);
        dest.writeString(this.datatype);
        dest.writeString(this.dataurl);
        dest.writeString(this.datatxt);
    }

    protected Monitor(Parcel in) {
        this.sosMsgId = (Long) in.readValue(Long.class.getClassLoader());
        this.datatype = in.readString();
        this.dataurl = in.readString();
        this.datatxt = in.readString();
    }

    public static final Creator<Monitor> CREATOR = new Creator<Monitor>() {
        @Override
        public Monitor createFromParcel(Parcel source) {
            return new Monitor(source);
        }

        @Override
        public Monitor[] newArray(int size) {
            return new Monitor[size];
        }
    };

    /**
     * Assigns each argument directly with no checks.
     */
    public Monitor(Long sosMsgId, String datatype, String dataurl, String datatxt) {
        this.sosMsgId = sosMsgId;
        this.datatype = datatype;
        this.dataurl = dataurl;
        this.datatxt = datatxt;
    }
}
