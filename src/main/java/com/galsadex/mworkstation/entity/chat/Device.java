package com.galsadex.mworkstation.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device a bind message (type 200) names: its type (13 = Bluetooth) and its address.
 * Stored with the message's msgid as key.
 */
public class Device implements Parcelable {

    private Long sosMsgId;
    private String deviceType;
    private String deviceInfo;

    public Device() {
    }

    public Device(Long sosMsgId, String deviceType, String deviceInfo) {
        this.sosMsgId = sosMsgId;
        this.deviceType = deviceType;
        this.deviceInfo = deviceInfo;
    }

    protected Device(Parcel in) {
        this.sosMsgId = (Long) in.readValue(Long.class.getClassLoader());
        this.deviceType = in.readString();
        this.deviceInfo = in.readString();
    }

    public Long getSosMsgId() {
        return sosMsgId;
    }

    public void setSosMsgId(Long sosMsgId) {
        this.sosMsgId = sosMsgId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public String toString() {
        return "Device{sosMsgId=" + sosMsgId + ", deviceType='" + deviceType + "', deviceInfo='" + deviceInfo + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.sosMsgId);
        dest.writeString(this.deviceType);
        dest.writeString(this.deviceInfo);
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
