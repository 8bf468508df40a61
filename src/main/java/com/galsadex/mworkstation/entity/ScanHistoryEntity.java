/*
 * A device entry linked to a user id. It carries a device type, a device name and a default-device
 * flag. It can be sent through a Parcel and sorted with Comparable. Equality and hashing use
 * deivceId alone, while ordering uses deviceType and the default flag. So two entries that compare
 * as 0 need not be equal, and two equal entries may compare as non-zero.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class ScanHistoryEntity implements Parcelable, Comparable<ScanHistoryEntity> {
    private Long id;
    private String deivceId;                    //设备唯一标识
    private boolean isDefault = false;          //是否设为默认设备
    private String docid;                    //用户编号
    private String deviceType;                  //设备类型
    private String deviceName;              //设备型号
    /**
     * Starts at 1 and is set only through setItemType. It is neither a constructor argument nor
     * part of the parcel, so an unparcelled copy always has 1 again.
     */
    private int itemType = 1;//item类型

    public ScanHistoryEntity() {
    }

    public ScanHistoryEntity(Long id, String deivceId, boolean isDefault, String docid, String deviceType, String deviceName) {
        this.id = id;
        this.deivceId = deivceId;
        this.isDefault = isDefault;
        this.docid = docid;
        this.deviceType = deviceType;
        this.deviceName = deviceName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeivceId() {
        return deivceId;
    }

    public void setDeivceId(String deivceId) {
        this.deivceId = deivceId;
    }

    public boolean getIsDefault() {
        return this.isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getDocid() {
        return this.docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.deivceId);
        // A boolean is stored as one byte, 1 for true and 0 for false, and decoded by the Parcel
        // constructor.
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
        dest.writeString(this.docid);
        dest.writeString(this.deviceType);
        dest.writeString(this.deviceName);
    }

    /**
     * Sorts first by deviceType in natural String order. Within the same type, the default device
     * comes first. Example: two entries of type "A", where this one is not default and the other
     * is, gives 1, so the default entry sorts ahead. Types "A" and "B" give the String compare of
     * "A" to "B", which is negative.
     */
    @Override
    public int compareTo(@NonNull ScanHistoryEntity o) {
        // Assigns the fallback type "其他" to any null or empty deviceType, on both this entry and
        // the argument. Sorting therefore changes the fields of the objects being compared, and
        // getDeviceType returns "其他" afterwards.
        if (TextUtils.isEmpty(deviceType)) deviceType = "其他";
        if (TextUtils.isEmpty(o.deviceType)) o.deviceType = "其他";

        if (deviceType.compareTo(o.getDeviceType()) == 0) {
            if (isDefault && !o.getIsDefault()) {
                return -1;
            } else if (!isDefault && o.getIsDefault()) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return deviceType.compareTo(o.getDeviceType());
        }
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Only deivceId is compared. Id, docid, type, name, default flag and itemType are ignored, so
     * one device appears once in hash-based collections whatever its other values are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScanHistoryEntity that = (ScanHistoryEntity) o;

        return deivceId != null ? deivceId.equals(that.deivceId) : that.deivceId == null;

    }

    @Override
    public int hashCode() {
        return deivceId != null ? deivceId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ScanHistoryEntity{" +
                "id=" + id +
                ", deivceId='" + deivceId + '\'' +
                ", isDefault=" + isDefault +
                ", docid='" + docid + '\'' +
                '}';
    }

    /**
     * Mirrors writeToParcel's order: id, deivceId, isDefault, docid, deviceType, deviceName.
     * itemType is not read back, so it keeps its initial value of 1.
     */
    protected ScanHistoryEntity(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.deivceId = in.readString();
        // Any non-zero byte decodes as true.
        this.isDefault = in.readByte() != 0;
        this.docid = in.readString();
        this.deviceType = in.readString();
        this.deviceName = in.readString();
    }

    public static final Creator<ScanHistoryEntity> CREATOR = new Creator<ScanHistoryEntity>() {
        @Override
        public ScanHistoryEntity createFromParcel(Parcel source) {
            return new ScanHistoryEntity(source);
        }

        @Override
        public ScanHistoryEntity[] newArray(int size) {
            return new ScanHistoryEntity[size];
        }
    };
}
