package com.galsadex.mworkstation.entity;

/**
 * Answer of ScanDeviceValidation and RemoveDeviceBind: the kind and model of the device.
 */
public class DeviceValidationEntity extends BaseResponse {
    private String deviceType;
    private String deviceName;

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
