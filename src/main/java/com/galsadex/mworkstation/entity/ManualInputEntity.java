package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

/**
 * A device number the doctor entered or bound. As a list row it is type 2 (a device record);
 * type 1 is the input row at the top of the list.
 */
public class ManualInputEntity implements MultiItemEntity {

    private Long id;
    private String deviceNumber;
    private String deviceName;
    private String docId;
    private long lastOperateTime;
    private int itemType = 2;

    public ManualInputEntity() {
    }

    public ManualInputEntity(Long id, String deviceNumber, String deviceName, String docId, long lastOperateTime) {
        this.id = id;
        this.deviceNumber = deviceNumber;
        this.deviceName = deviceName;
        this.docId = docId;
        this.lastOperateTime = lastOperateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public long getLastOperateTime() {
        return lastOperateTime;
    }

    public void setLastOperateTime(long lastOperateTime) {
        this.lastOperateTime = lastOperateTime;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
