/*
 * Value holder for one device found by a network scan: IP address, hardware address, device name
 * and whether it answered. All four values must be supplied to the only constructor; the setters
 * allow later changes.
 */
package com.galsadex.mworkstation.entity;

public class ClientScanResult {

    private String IpAddr;
    private String HWAddr;
    private String Device;
    private boolean isReachable;


    public ClientScanResult(String IpAddr,String HWAddr,String Device,boolean isReachable){
        this.IpAddr = IpAddr;
        this.HWAddr = HWAddr;
        this.Device = Device;
        this.isReachable = isReachable;
    }


    public String getIpAddr() {
        return IpAddr;
    }

    public void setIpAddr(String IpAddr) {
        this.IpAddr = IpAddr;
    }

    public String getHWAddr() {
        return HWAddr;
    }

    public void setHWAddr(String HWAddr) {
        this.HWAddr = HWAddr;
    }

    public String getDevice() {
        return Device;
    }

    public void setDevice(String Device) {
        this.Device = Device;
    }

    public boolean isReachable() {
        return isReachable;
    }

    /**
     * setReachable pairs with isReachable() to form a bean-style "reachable" property.
     */
    public void setReachable(boolean Reachable) {
        isReachable = Reachable;
    }

}
