package com.galsadex.mworkstation.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The picture of an image message: server url (relative to the base path), size and the local
 * file it was sent from. Stored with the message's msgid as key.
 */
public class Picture implements Parcelable {

    private Long sosMsgId;
    private String url = "";
    private String width = "";
    private String height = "";
    private String localPath = "";

    public Picture() {
    }

    public Picture(Long sosMsgId, String url, String width, String height, String localPath) {
        this.sosMsgId = sosMsgId;
        this.url = url;
        this.width = width;
        this.height = height;
        this.localPath = localPath;
    }

    protected Picture(Parcel in) {
        this.sosMsgId = (Long) in.readValue(Long.class.getClassLoader());
        this.url = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.localPath = in.readString();
    }

    public Long getSosMsgId() {
        return sosMsgId;
    }

    public void setSosMsgId(Long sosMsgId) {
        this.sosMsgId = sosMsgId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public String toString() {
        return "Picture{sosMsgId=" + sosMsgId + ", url='" + url + "', width='" + width + "', height='" + height
                + "', localPath='" + localPath + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.sosMsgId);
        dest.writeString(this.url);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.localPath);
    }

    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel source) {
            return new Picture(source);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
