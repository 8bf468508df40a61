/*
 * Holds a voice clip's remote link, duration, local path and message id as strings plus a Long,
 * and moves them between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the three strings and then the id, in the same order.
 */
package com.galsadex.mworkstation.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class Mp3 implements Parcelable {

    /**
     * The strings start empty, so an unset field reads as "". A setter, the full constructor or a
     * Parcel can still store null.
     */
    private String url = "";
    private String duration = "";
    private String localUrl = "";
    private Long sosMsgId;

    public Mp3() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /**
     * Builds a debug string of all four fields. A null id prints as the word null.
     */
    @Override
    public String toString() {
        return "Mp3{" +
                ", url='" + url + '\'' +
                ", duration='" + duration + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", sosMsgId=" + sosMsgId +
                '}';
    }

    public Long getSosMsgId() {
        return sosMsgId;
    }

    public void setSosMsgId(Long sosMsgId) {
        this.sosMsgId = sosMsgId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings, then the id as a tagged value so that null is preserved. The
     * Parcel constructor reads back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.duration);
        dest.writeString(this.localUrl);
        dest.writeValue(this.sosMsgId);
    }

    protected Mp3(Parcel in) {
        this.url = in.readString();
        this.duration = in.readString();
        this.localUrl = in.readString();
        this.sosMsgId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Parameter order matches the field order and the parcel order.
     */
    public Mp3(String url, String duration, String localUrl, Long sosMsgId) {
        this.url = url;
        this.duration = duration;
        this.localUrl = localUrl;
        this.sosMsgId = sosMsgId;
    }

    public static final Parcelable.Creator<Mp3> CREATOR = new Parcelable.Creator<Mp3>() {
        @Override
        public Mp3 createFromParcel(Parcel source) {
            return new Mp3(source);
        }

        @Override
        public Mp3[] newArray(int size) {
            return new Mp3[size];
        }
    };
}
