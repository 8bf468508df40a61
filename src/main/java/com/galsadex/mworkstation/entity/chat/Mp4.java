/*
 * Holds a video's remote link, duration, preview image link, width, height, two local paths and a
 * message id, and moves it between Android components as a Parcelable. The width, height and
 * duration are kept as strings, exactly as given. writeToParcel and the Parcel constructor handle
 * the seven strings in the same order.
 */
package com.galsadex.mworkstation.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class Mp4 implements Parcelable {
    /**
     * Every string starts empty, so an unset field reads as "" rather than null. A setter, the
     * full constructor or a Parcel can still store null.
     */
    private String mp4url = "";
    private String duration = "";
    private String imageUrl = "";
    private String width = "";
    private String height = "";
    private String localPath = "";
    private String localImgPath = "";

    /**
     * Boxed Long, so it is null until the full constructor or setSosMsgId stores a value.
     */
    private Long sosMsgId;

    public Mp4() {
    }

    public String getMp4url() {
        return mp4url;
    }

    public void setMp4url(String mp4url) {
        this.mp4url = mp4url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public String getLocalImgPath() {
        return localImgPath;
    }

    public void setLocalImgPath(String localImgPath) {
        this.localImgPath = localImgPath;
    }

    /**
     * Builds a debug string of the seven string fields in declaration order.
     */
    @Override
    public String toString() {
        return "Mp4{" +
                "mp4url='" + mp4url + '\'' +
                ", duration='" + duration + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", localPath='" + localPath + '\'' +
                ", localImgPath='" + localImgPath + '\'' +
                '}';
    }

    /**
     * Writes the seven strings from mp4url to localImgPath in declaration order. The Parcel
     * constructor depends on this exact sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mp4url);
        dest.writeString(this.duration);
        dest.writeString(this.imageUrl);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.localPath);
        dest.writeString(this.localImgPath);
    }

    /**
     * Reads the same seven strings in the same order. Reordering either side would swap values
     * between fields, such as width and height.
     */
    protected Mp4(Parcel in) {
        this.mp4url = in.readString();
        this.duration = in.readString();
        this.imageUrl = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.localPath = in.readString();
        this.localImgPath = in.readString();
    }

    /**
     * Parameter order differs from field order: sosMsgId comes sixth, before localPath and
     * localImgPath. Callers that match arguments to the field list would put the wrong value in
     * each of those three.
     */
    public Mp4(String mp4url, String duration, String imageUrl, String width,
            String height, Long sosMsgId, String localPath, String localImgPath) {
        this.mp4url = mp4url;
        this.duration = duration;
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
        this.sosMsgId = sosMsgId;
        this.localPath = localPath;
        this.localImgPath = localImgPath;
    }

    /**
     * Found by name by the Android Parcelable mechanism. It rebuilds an Mp4 through the Parcel
     * constructor and allocates typed Mp4 arrays.
     */
    public static final Parcelable.Creator<Mp4> CREATOR = new Parcelable.Creator<Mp4>() {
        @Override
        public Mp4 createFromParcel(Parcel source) {
            return new Mp4(source);
        }

        @Override
        public Mp4[] newArray(int size) {
            return new Mp4[size];
        }
    };

    public Long getSosMsgId() {
        return sosMsgId;
    }

    public void setSosMsgId(Long sosMsgId) {
        this.sosMsgId = sosMsgId;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
