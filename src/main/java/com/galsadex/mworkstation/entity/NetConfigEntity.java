/*
 * Holds a network address as IP, Port and TCP strings plus a Header, and isServerAddress reports
 * whether Header matches one fixed marker string. Header has a getter but no setter, and nothing
 * in the class assigns it.
 */
package com.galsadex.mworkstation.entity;

import android.text.TextUtils;

public class NetConfigEntity {
    private String Header;
    private String IP;
    private String Port;
    private String TCP;

    private final String isServerAddressFlag = "BQFJYDXTGZZ";

    public NetConfigEntity() {
    }

    public NetConfigEntity(String IP, String port, String TCP) {
        this.IP = IP;
        Port = port;
        this.TCP = TCP;
    }

    public String getHeader() {
        return Header;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getPort() {
        return Port;
    }

    public void setPort(String port) {
        Port = port;
    }

    public String getTCP() {
        return TCP;
    }

    public void setTCP(String TCP) {
        this.TCP = TCP;
    }

    public boolean isServerAddress() {
        // The isEmpty check returns false for a null or empty Header before equals runs. Calling
        // equals on the constant would also give false for null.
        return !TextUtils.isEmpty(Header)
                && isServerAddressFlag.equals(Header);
    }

    @Override
    public String toString() {
        // The printed label is ServerAddressEntity rather than the class name, so log searches
        // should look for that label.
        return "ServerAddressEntity{" +
                "Header='" + Header + '\'' +
                ", IP='" + IP + '\'' +
                ", Port='" + Port + '\'' +
                ", TCP='" + TCP + '\'' +
                '}';
    }
}
