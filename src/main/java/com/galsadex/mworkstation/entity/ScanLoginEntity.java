package com.galsadex.mworkstation.entity;

/**
 * The login QR code: server address and ports, account and password.
 */
public class ScanLoginEntity {
    private String ip;
    private String port;
    private String tcpport;
    private String account;
    private String pwd;

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getTcpport() {
        return tcpport;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }
}
