/*
 * Describes one selectable network setup: a config label and IP and port strings for a web
 * service, a TCP port, an HTML host and an interface host. It also carries a flag marking the
 * current network and an item type for multi-type lists. Every setter returns this, so calls can
 * be chained. Equality and hashing use only webServiceIP, and compareTo orders the current network
 * ahead of the rest. A main method prints one sample comparison.
 */
package com.galsadex.mworkstation.entity;

import android.support.annotation.NonNull;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

public class NetworkSwitchEntity implements Comparable<NetworkSwitchEntity>, MultiItemEntity {

    /**
     * A boxed Long, so it can be null until assigned; it takes no part in equality or ordering.
     */
    private Long id;

    /**
     * Drives compareTo: an entry with this set to true sorts ahead of an entry with it false.
     */
    private boolean currentNetwork = false;

    //IP配置选择
    private String config;

    private String webServiceIP;
    private String webServicePort;
    private String tcpPort;

    private String htmlIP;
    private String htmlPort;

    private String interfaceIP;
    private String interfacePort;

    private boolean selectTag = false;
    /**
     * Returned by getItemType; neither constructor sets it, so it stays 0 until setItemType is
     * called.
     */
    private int itemType;

    public NetworkSwitchEntity() {
    }

    public NetworkSwitchEntity(Long id, boolean currentNetwork, String config, String webServiceIP, String webServicePort, String tcpPort, String htmlIP, String htmlPort, String interfaceIP, String interfacePort) {
        this.id = id;
        this.currentNetwork = currentNetwork;
        this.config = config;
        this.webServiceIP = webServiceIP;
        this.webServicePort = webServicePort;
        this.tcpPort = tcpPort;
        this.htmlIP = htmlIP;
        this.htmlPort = htmlPort;
        this.interfaceIP = interfaceIP;
        this.interfacePort = interfacePort;
    }

    public Long getId() {
        return id;
    }

    /**
     * Returns this, like every setter here, so several fields can be set in one chained
     * expression.
     */
    public NetworkSwitchEntity setId(Long id) {
        this.id = id;
        return this;
    }

    public String getConfig() {
        return config;
    }

    public NetworkSwitchEntity setConfig(String config) {
        this.config = config;
        return this;
    }

    public String getWebServiceIP() {
        return webServiceIP;
    }

    public NetworkSwitchEntity setWebServiceIP(String webServiceIP) {
        this.webServiceIP = webServiceIP;
        return this;
    }

    public String getWebServicePort() {
        return webServicePort;
    }

    public NetworkSwitchEntity setWebServicePort(String webServicePort) {
        this.webServicePort = webServicePort;
        return this;
    }

    public String getTcpPort() {
        return tcpPort;
    }

    public NetworkSwitchEntity setTcpPort(String tcpPort) {
        this.tcpPort = tcpPort;
        return this;
    }

    public String getHtmlIP() {
        return htmlIP;
    }

    public NetworkSwitchEntity setHtmlIP(String htmlIP) {
        this.htmlIP = htmlIP;
        return this;
    }

    public String getHtmlPort() {
        return htmlPort;
    }

    public NetworkSwitchEntity setHtmlPort(String htmlPort) {
        this.htmlPort = htmlPort;
        return this;
    }

    public String getInterfaceIP() {
        return interfaceIP;
    }

    public NetworkSwitchEntity setInterfaceIP(String interfaceIP) {
        this.interfaceIP = interfaceIP;
        return this;
    }

    public String getInterfacePort() {
        return interfacePort;
    }

    public NetworkSwitchEntity setInterfacePort(String interfacePort) {
        this.interfacePort = interfacePort;
        return this;
    }

    public boolean getCurrentNetwork() {
        return currentNetwork;
    }

    public NetworkSwitchEntity setCurrentNetwork(boolean currentNetwork) {
        this.currentNetwork = currentNetwork;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // instanceof admits subclasses. Two entries are equal exactly when their webServiceIP
        // strings match, with two nulls counting as equal, whatever their ports, config or flags.
        if (!(obj instanceof NetworkSwitchEntity)) return false;

        NetworkSwitchEntity that = (NetworkSwitchEntity) obj;

        return this.getWebServiceIP() != null ? this.getWebServiceIP().equals(that.getWebServiceIP())
                : that.getWebServiceIP() == null;
    }

    @Override
    public int hashCode() {
        // Hashes only webServiceIP, matching equals, so a HashSet keeps one entry per web-service
        // IP even when the ports differ.
        return getWebServiceIP() != null ? getWebServiceIP().hashCode() : 0;
    }

    @Override
    public int compareTo(@NonNull NetworkSwitchEntity o) {
        // This side is checked first: it returns -1 when this entry is current, 1 when only the
        // other is current, and 0 when neither is. Under a stable sort, entries that are not
        // current therefore keep their relative order.
        if (currentNetwork) {
            return -1;
        } else if (o.currentNetwork) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public NetworkSwitchEntity setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    @Override
    public String toString() {
        return "NetworkSwitchEntity{" +
                "id=" + id +
                ", currentNetwork=" + currentNetwork +
                ", config='" + config + '\'' +
                ", webServiceIP='" + webServiceIP + '\'' +
                ", webServicePort='" + webServicePort + '\'' +
                ", tcpPort='" + tcpPort + '\'' +
                ", htmlIP='" + htmlIP + '\'' +
                ", htmlPort='" + htmlPort + '\'' +
                ", interfaceIP='" + interfaceIP + '\'' +
                ", interfacePort='" + interfacePort + '\'' +
                ", selectTag=" + selectTag +
                ", itemType=" + itemType +
                '}';
    }

    /**
     * Compares an entry that is not current with one that is: the first branch is skipped and the
     * second returns 1, so it prints result: 1.
     */
    public static void main(String[] args) {
        NetworkSwitchEntity networkSwitchEntity1 = new NetworkSwitchEntity();
        networkSwitchEntity1.setCurrentNetwork(false);

        NetworkSwitchEntity networkSwitchEntity2 = new NetworkSwitchEntity();
        networkSwitchEntity2.setCurrentNetwork(true);

        int result = networkSwitchEntity1.compareTo(networkSwitchEntity2);
        System.out.println("result: " + result);
    }
}
