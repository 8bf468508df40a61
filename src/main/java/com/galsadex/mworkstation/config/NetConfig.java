/*
 * Holds the app's server endpoints in static fields and rebuilds them either from the current
 * network-switch record or from stored preferences. updateConfigPath and switchNetConfig both
 * validate a NetworkSwitchEntity through checkNetConfigApplicability. When it passes, they set the
 * web service host and port, the TCP port, the config tag and the H5 and web API base URLs, and
 * switchNetConfig also writes the values back to preferences. When the record fails,
 * updateConfigPath falls back to updateBasePath, which rebuilds only the web service fields from
 * preferences. The getters return the last values set, while the C30 host and port load lazily
 * from preferences.
 */
package com.galsadex.mworkstation.config;

import android.text.TextUtils;

import com.galsadex.mworkstation.database.manager.NetworkSwitchManager;
import com.galsadex.mworkstation.entity.NetworkSwitchEntity;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

/**
 * 静态参数配置
 */
public class NetConfig {

    /**
     * Cached preferences helper, reassigned from getInstance() each time updateBasePath or
     * getVersionUpdateXml runs.
     */
    private static SharedPreferencesHelper spHelper;
    /**
     * baseWebApiPath and baseH5Path are set only when a network-switch record passes validation;
     * updateBasePath leaves them untouched, so they stay null until that happens.
     */
    private static String baseWebApiPath;
    private static String baseH5Path;
    private static String basePath = "";
    private static String baseTcpPort = "";
    /**
     * Web service host and port, public and writable; each URL builder below reads them at call
     * time, so they are empty strings until an update method runs.
     */
    public static String BASEPATHIP = "";
    public static String BASEPORT = "";

    public static String C30_TCP_IP = "";
    public static String C30_TCP_PORT = "";

    public static String DEFAULT_PRINTER_IP = "192.168.43.239";
    public static String DEFAULT_PRINTER_PORT = "9100";

    public static final String DEFAULT_IP = "hospital.example";
    public static final String DEFAULT_PORT = "52348";
    public static final String DEFAULT_TCP_PORT = "8298";

    public static final String DEFAULT_C30_TCP_IP = "mgr.vendor.example";
    public static final String DEFAULT_C30_TCP_PORT = "8312";

    private static String netConfigTag;

    public static String getBasePath() {
        return basePath;
    }

    public static void setBasePath(String basePath) {
        NetConfig.basePath = basePath;
    }

    public static String getBaseTcpPort() {
        return baseTcpPort;
    }

    public static void setBaseTcpPort(String baseTcpPort) {
        NetConfig.baseTcpPort = baseTcpPort;
    }

    public static String getBASEPATHIP() {
        return BASEPATHIP;
    }

    /**
     * Returns the same field as getBaseTcpPort.
     */
    public static String getBASETCPPORT() {
        return baseTcpPort;
    }


    /**
     * Loads the host from the stored host:port preference whenever the field is empty, taking the
     * text before the first colon, e.g. h:p gives h; an empty result makes the next call read
     * preferences again.
     */
    public static String getBaseC30TcpIp() {
        if (TextUtils.isEmpty(C30_TCP_IP)) {
            String ipAndPort = SharedPreferencesHelper.getInstance().getC30ServerIpAndPort();
            C30_TCP_IP  = ipAndPort.split(":")[0];
        }
        return C30_TCP_IP;
    }

    /**
     * Same lazy load for the port, taking the second piece of the split, so the stored value must
     * contain a colon for index 1 to exist, e.g. h:p gives p.
     */
    public static String getBaseC30TcpPort() {
        if (TextUtils.isEmpty(C30_TCP_PORT)) {
            String ipAndPort = SharedPreferencesHelper.getInstance().getC30ServerIpAndPort();
            C30_TCP_PORT = ipAndPort.split(":")[1];
        }
        return C30_TCP_PORT;
    }

    /**
     * Sets both C30 values at once; once they are non-empty the two getters stop reading
     * preferences.
     */
    public static void setBaseC30TcpPort(String ip, String port) {
        C30_TCP_IP = ip;
        C30_TCP_PORT = port;
    }

    /**
     * 更改路径设置
     */
    public static void updateBasePath() {
        spHelper = SharedPreferencesHelper.getInstance();
        BASEPATHIP = spHelper.getIp();
        BASEPORT = spHelper.getPort();
        baseTcpPort = spHelper.getTcpPort();
        basePath =  "http://" + BASEPATHIP + ":" + BASEPORT + "/";
    }

    /**
     * 配置路径切换
     */
    public static void updateConfigPath(){
        // A missing or invalid current record falls back to the values in preferences instead of
        // keeping the old paths.
        NetworkSwitchEntity networkSwitchEntity = NetworkSwitchManager.queryCurrentNetwork();
        if(checkNetConfigApplicability(networkSwitchEntity)){
           BASEPATHIP = networkSwitchEntity.getWebServiceIP();
           BASEPORT = networkSwitchEntity.getWebServicePort();
           baseTcpPort = networkSwitchEntity.getTcpPort();
            basePath = "http://" + networkSwitchEntity.getWebServiceIP() + ":" + networkSwitchEntity.getWebServicePort() + "/";
            netConfigTag = networkSwitchEntity.getConfig();
            baseH5Path = "http://" + networkSwitchEntity.getHtmlIP() + ":" + networkSwitchEntity.getHtmlPort() + "/";
            baseWebApiPath = "http://" + networkSwitchEntity.getInterfaceIP() + ":" + networkSwitchEntity.getInterfacePort() +"/";
        } else {
            updateBasePath();
        }
    }

    /**
     * Passes only a non-null record whose web service IP and port, TCP port, and H5 IP and port
     * are all non-empty; interface IP and port are not checked. Any failure also clears the switch
     * flag in preferences as a side effect.
     */
    private static boolean checkNetConfigApplicability(NetworkSwitchEntity networkSwitchEntity) {
        if(networkSwitchEntity == null) {
            SharedPreferencesHelper.getInstance().setSwitchNetworkConfig(false);
            return false;
        }

        // 当前网络配置参数不合法
        if ( TextUtils.isEmpty(networkSwitchEntity.getWebServiceIP())
                || TextUtils.isEmpty(networkSwitchEntity.getWebServicePort())
                || TextUtils.isEmpty(networkSwitchEntity.getTcpPort())
                || TextUtils.isEmpty(networkSwitchEntity.getHtmlIP())
                || TextUtils.isEmpty(networkSwitchEntity.getHtmlPort()) ) {
            SharedPreferencesHelper.getInstance().setSwitchNetworkConfig(false);
            return false;
        }

        return true;
    }

    /**
     *  切换网络
     * @param networkSwitchEntity
     */
    public static void switchNetConfig(NetworkSwitchEntity networkSwitchEntity)  {
        // An invalid record changes no path here; only the switch flag is cleared by the check.
        if(checkNetConfigApplicability(networkSwitchEntity)) {
            BASEPATHIP = networkSwitchEntity.getWebServiceIP();
            BASEPORT = networkSwitchEntity.getWebServicePort();
            baseTcpPort = networkSwitchEntity.getTcpPort();
            basePath = "http://" + networkSwitchEntity.getWebServiceIP() + ":" + networkSwitchEntity.getWebServicePort() + "/";
            netConfigTag = networkSwitchEntity.getConfig();

            baseH5Path = "http://" + networkSwitchEntity.getHtmlIP() + ":" + networkSwitchEntity.getHtmlPort() + "/";
            baseWebApiPath = "http://" + networkSwitchEntity.getInterfaceIP() + ":" + networkSwitchEntity.getInterfacePort() +"/";
            // Persists the enabled flag with the new host and ports, a step updateConfigPath does
            // not take.
            SharedPreferencesHelper.getInstance().updateNetConfig(true, BASEPATHIP, BASEPORT, baseTcpPort);
        }
    }

    public static String getNetConfigTag() {
        return netConfigTag;
    }

    public static String getH5BasePath() {
        return baseH5Path;
    }


    public static String getWebApiPath() {
        return baseWebApiPath;
    }
    /**
     * 更新文件路径地址
     */
    public static String getUpdateDefaultSetting() {
        return "http://" + BASEPATHIP + ":" + BASEPORT + "/xml/updateinfo.xml";
    }

    /**
     * 版本更新访问路径
     *
     */
    public static String getVersionUpdateXml() {
        // Reads the stored download XML path on every call; nothing here caches it.
        spHelper = SharedPreferencesHelper.getInstance();
        return spHelper.getDownloadXmlPath();
    }

    /**
     * 版本信息
     *
     */
    public static String getVersionPath() {
        // Fixed version service address with the current web service host as the host query
        // parameter, which is empty if no update method has run yet.
        return "http://update.vendor.example:8666/VersionService.asmx/GetDownloadPath?host="+BASEPATHIP;
    }

    /**
     * 版本更新下载连接地址
     *
     */
    public static String getUpdatePath() {
        return "http://update.vendor.example:8666";
    }
}
