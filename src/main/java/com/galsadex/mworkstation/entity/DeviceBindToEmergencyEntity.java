/*
 * Pairs a record ID with a flag telling whether an emergency call has already been created for
 * that device. Plain holder with no serialization or equality of its own.
 */
package com.galsadex.mworkstation.entity;

/**
 * <p>
 * 关联紧急呼叫实体类
 * </p>
 * <p>
 * 1.alreadyBind --此设备是否被创建紧急呼叫了
 * </p>
 */
public class DeviceBindToEmergencyEntity {
    private Long ID;
    private boolean alreadyBind;


    /**
     * Both values may also be set later through the setters; the no-argument constructor leaves ID
     * null and alreadyBind false.
     */
    public DeviceBindToEmergencyEntity(Long ID, boolean alreadyBind) {
        this.ID = ID;
        this.alreadyBind = alreadyBind;
    }

    public DeviceBindToEmergencyEntity() {
    }


    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public boolean isAlreadyBind() {
        return alreadyBind;
    }

    public void setAlreadyBind(boolean alreadyBind) {
        this.alreadyBind = alreadyBind;
    }

    @Override
    public String toString() {
        return "DeviceBindToEmergencyEntity{" +
                "ID=" + ID +
                ", alreadyBind=" + alreadyBind +
                '}';
    }

    /**
     * Second accessor for alreadyBind, returning the same value as isAlreadyBind.
     */
    public boolean getAlreadyBind() {
        return alreadyBind;
    }
}
