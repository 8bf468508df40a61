/*
 * Keeps the app's saved settings and login state in two SharedPreferences files, opened once by a
 * lazily created singleton. application_info holds nearly every key, while offlineCreateSp holds
 * one boolean per doctor, keyed by the stored docId. Each getter reads one key with a hard-coded
 * fallback, so an absent key gives that default rather than null; docId is the exception. Setters
 * open an editor, write one or more keys, and then either commit, which writes synchronously and
 * reports success as a boolean, or apply, which queues the write and reports nothing. Some keys
 * are written as a group, such as the login fields, the server address sets and the print
 * parameters, and the gain key is shared between the print parameters and setGain/getGain.
 */
package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.LoginDocInfo;
import com.galsadex.mworkstation.entity.NetConfigEntity;
import com.galsadex.mworkstation.entity.PrintParameter;

//保存配置文件
public final class SharedPreferencesHelper {

    /**
     * Published through volatile so that the double-checked lock in getInstance never hands
     * another thread a reference to a half-constructed helper.
     */
    private static volatile SharedPreferencesHelper instance;
    /**
     * Resolved from MyApplication when the singleton is constructed, so the application object
     * must already exist before the first getInstance call.
     */
    private Context mContext = MyApplication.getInstance();
    /**
     * Main preference file: almost every getter and setter below goes through it, and getsp hands
     * it out directly.
     */
    private SharedPreferences application_info;
    /**
     * A separate file whose keys are doctor IDs, so the offline-create flag is kept per doctor and
     * survives clearLogin, which only edits application_info.
     */
    private SharedPreferences offlineCreateSp;


    private SharedPreferencesHelper() {
        //读取SharedPreferences中需要的数据
        //使用getSharedPreferences()方法获得一个SharedPreferences对象
        this.application_info = mContext.getSharedPreferences(
                "application_info", Context.MODE_PRIVATE);
        offlineCreateSp = mContext.getSharedPreferences("offlineCreateSp", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesHelper getInstance() {
        // Double-checked locking: the unsynchronized first test keeps later calls lock-free, and
        // the second test inside the lock stops two threads that both saw null from each building
        // an instance.
        if (instance == null) {
            synchronized (SharedPreferencesHelper.class) {
                if (instance == null) {
                    instance = new SharedPreferencesHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Removing the key makes getDownloadXmlPath fall back to the NetConfig default again.
     */
    public boolean clearDownloadXmlPath() {
        SharedPreferences.Editor editor = application_info.edit();
        editor.remove("downloadxmlpath");
        return editor.commit();
    }

    public String getDownloadXmlPath() {
        // The fallback is recomputed from NetConfig on every call and is used only while no path
        // has been stored.
        String downloadxmlpath = NetConfig.getUpdateDefaultSetting();

        return application_info.getString("downloadxmlpath",downloadxmlpath);
    }

    public boolean updateDownloadXmlPath(String xmlPath) {
        // A null or empty path is refused with false and leaves any stored path untouched.
        if(TextUtils.isEmpty(xmlPath)){
            return false;
        }
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("downloadxmlpath",xmlPath);
        return editor.commit();

    }


    /**
     * Stores the server's login record together with the given credentials in one commit, and the
     * password is written exactly as passed. A null loginDocInfo throws at the first getter,
     * before anything is committed. clearLogin removes every key written here.
     */
    public boolean updateLoginInfo(LoginDocInfo loginDocInfo, String UserName, String password, Boolean isLogin) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("docId", loginDocInfo.getDocid());//医生ID
        editor.putString("userName", UserName);
        editor.putString("password", password);
        editor.putString("selfpicurl", loginDocInfo.getDocpic());//头像路径
        editor.putString("hospitalId", loginDocInfo.getOpid());//医院ID
        editor.putString("hospitalName", loginDocInfo.getOpname());//医院名称
        editor.putString("iswarkman", loginDocInfo.getIswarkman());//是否启用workman 1启用 ，0不启用
        editor.putBoolean("isLogin", isLogin);
        return editor.commit();
    }

    /**
     * Only the exact string "1" counts as enabled; an absent key, "0" or any other value gives
     * false.
     */
    public boolean isWarkman() {
        //这里需要注意的地方：字典表中没有内容的情况下，返回的会是 0
        return "1".equals(application_info.getString("iswarkman", "0"));
    }

    public String getHospitalName() {
        return application_info.getString("hospitalName", "");
    }

    public String getIswarkman() {
        return application_info.getString("iswarkman", "0");
    }

    public String getPassword() {
        return application_info.getString("password", "");
    }

    /**
     * Builds a fresh entity from the default_server* keys and fills in the built-in host and ports
     * for any key that was never saved. These keys are separate from the serverIP group read by
     * getIp, getPort and getTcpPort.
     */
    public NetConfigEntity getDefaultNetConfig() {
        NetConfigEntity entity = new NetConfigEntity();
        entity.setIP(application_info.getString("default_serverIP", "server.example"));    //外网ip
        entity.setPort(application_info.getString("default_serverPort", "52348"));    //外网端口
        entity.setTCP(application_info.getString("default_serverTcpPort", "8298"));    //外网端口

        return entity;
    }

    public boolean setDefaultNetConfig(NetConfigEntity entity) {
        if (entity == null) {
            return false;
        } else {
            SharedPreferences.Editor editor = application_info.edit();
            // All three fields must be non-empty, otherwise nothing is written and false is
            // returned, so the default_server* keys are only ever replaced as a complete set.
            if (TextUtils.isEmpty(entity.getIP()) || TextUtils.isEmpty(entity.getPort()) || TextUtils.isEmpty(entity.getTCP())) {
                return false;
            } else {
                editor.putString("default_serverIP", entity.getIP());
                editor.putString("default_serverPort", entity.getPort());
                editor.putString("default_serverTcpPort", entity.getTCP());
                return editor.commit();
            }

        }
    }

    /*网络配置*/
    public boolean updateNetConfig(boolean isConfig, String ip, String port, String tcpPort) {
        // Writes the custom address and the isNetworkConfig flag in one commit, without the
        // empty-value checks that setDefaultNetConfig applies.
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("serverIP", ip);
        editor.putString("serverPort", port);
        editor.putString("serverTcpPort", tcpPort);
        editor.putBoolean("isNetworkConfig", isConfig);
        return editor.commit();
    }

    /**
     * Falls back to the same built-in host as getDefaultNetConfig when no custom address has been
     * saved; getPort and getTcpPort likewise share its default ports.
     */
    public String getIp() {
        return application_info.getString("serverIP", "server.example");
    }

    public String getPort() {
        return application_info.getString("serverPort", "52348");
    }

    public String getTcpPort() {
        return application_info.getString("serverTcpPort", "8298");
    }

    /**
     * 设置 c30服务端ip和端口
     *
     * @param ipAndPort
     */
    public boolean setC30ServerIpAndPort(String ipAndPort) {
        // Stored as one string holding host and port together; nothing here splits or checks it.
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("c30ServerIpAndPort", ipAndPort);
        return editor.commit();
    }

    /**
     * 获得 c30服务端 ip和端口
     */
    public String getC30ServerIpAndPort() {
        return application_info.getString("c30ServerIpAndPort", "manager.example:8312");//ip和端口
    }

    /**
     * 获得 打印机端口号
     */
    public String getPrinterPort() {
        // Returns an empty string when no port has been saved through setPrinterPort.
        return application_info.getString("printerPort", "");//打印机端口
    }

    /*
	 * true：表示使用自己配置的网络数据进行连接
	 * false:表示不使用自己配置的网络数据，使用默认给的数据进行连接
	 */
    public boolean isNetConfig() {
        // Written both by updateNetConfig and by setNetConfig, so either call switches the mode.
        return application_info.getBoolean("isNetworkConfig", false);  //默认是不使用自己配置的网络地址
    }

    /**
     * 设置是否使用自己配置的网络数据
     *
     * @param boo
     */
    public boolean setNetConfig(boolean boo) {
        SharedPreferences.Editor editor = application_info.edit();
        return editor.putBoolean("isNetworkConfig", boo).commit();
    }

    //修改密码
    public void updatePassword(String Password) {
        // Stores the value returned by MD5.getMD5 rather than the given text, and the commit
        // result is discarded.
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("password", MD5.getMD5(Password));
        editor.commit();
    }

    //修改姓名
    public void updateDocName(String DocName) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("docName", DocName);
        editor.commit();
    }

    //获取姓名  userName
    public String getDocName() {
        // Reads the userName key, which updateLoginInfo writes and clearLogin removes.
        return application_info.getString("userName", "");
    }

    //保存图像路径
    public void saveSelfPicUrl(String selfPicUrl) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("selfpicurl", selfPicUrl);
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new URL but a failed write goes unreported.
        editor.apply();
    }

    //获取图像路径
    public String getSelfPicUrl() {
        return application_info.getString("selfpicurl", "");
    }

    //保存医生ID
    public void saveDocid(String docid) {
        application_info.edit().putString("docId", docid).commit();
    }

    /**
     * Unlike the other string getters the fallback here is null, so callers get null before any
     * docId is saved or after clearLogin.
     */
    public String getDocid() {
        //defValue 是一个默认值
        //用户的ID
        return application_info.getString("docId", null);
    }
    public boolean isLogin() {
        return application_info.getBoolean("isLogin", false);
    }

    //修改
    public void updateOnline(String status, String nickname, String officeName, int officeId) {
        // Writes the four presence fields together; clearLogin later removes status but keeps
        // nickname, officeName and officeId.
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("status", status);
        editor.putString("nickname", nickname);
        editor.putString("officeName", officeName);
        editor.putInt("officeId", officeId);
        editor.commit();
    }

    public String getNickname() {
        return application_info.getString("nickname", "");
    }

    public String getOfficeName() {
        return application_info.getString("officeName", "");
    }

    /**
     * -1 means no office ID has been saved.
     */
    public int getOfficeId() {
        return application_info.getInt("officeId", -1);
    }

    /**
     * Defaults to "1" when no status is stored, including right after clearLogin removes it.
     */
    public String getOnline() {
        return application_info.getString("status", "1");
    }

    public String getHospitalId() {
        return application_info.getString("hospitalId", "");
    }


    /**
     * Uses the same key as setInstalled, so the two setters have the same effect.
     */
    public void updateInstalled(boolean isInstalled) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putBoolean("isInstalled", isInstalled);
        editor.commit();
    }

    public boolean isInstalled() {
        return application_info.getBoolean("isInstalled", false);
    }

    /**
     * Shake and voice default to on, and auto-rotation and do-not-disturb default to off, until a
     * value is saved.
     */
    public boolean getStatusShake() {
        return application_info.getBoolean("status_shake", true);
    }

    public void setStatusShake(boolean isShake) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putBoolean("status_shake", isShake);
        editor.commit();
    }

    public boolean getStatusAutoRotation() {
        return application_info.getBoolean("status_auto_rotation", false);
    }

    public boolean setStatusAutoRotation(boolean isAuto) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putBoolean("status_auto_rotation", isAuto);
        return editor.commit();
    }

    public boolean getStatusVoice() {
        return application_info.getBoolean("status_voice", true);
    }

    public void setStatusVoice(boolean isVoice) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putBoolean("status_voice", isVoice);
        editor.apply();
    }

    public boolean getStatusDisturb() {
        return application_info.getBoolean("status_disturb", false);
    }

    public Boolean setStatusDisturb(boolean isVoice) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putBoolean("status_disturb", isVoice);
        return editor.commit();
    }


    /**
     * Hands out the application_info file itself, so callers can read or edit any key, including
     * the ones managed by the methods here.
     */
    public SharedPreferences getsp() {
        return this.application_info;
    }

    /**
     * Removes the login keys in one commit; the temp credentials, the presence fields other than
     * status, and all settings are kept.
     */
    public boolean clearLogin() {
        SharedPreferences.Editor editor = application_info.edit();
        editor.remove("docId");
        editor.remove("userName");
        editor.remove("password");
        editor.remove("hospitalId");
        editor.remove("hospitalName");
        editor.remove("selfpicurl");
        editor.remove("iswarkman");
        editor.remove("status");
        editor.remove("isLogin");
        return editor.commit();
    }

    /**
     * Changes only the isLogin flag and leaves the stored credentials in place.
     */
    public boolean updateLogin(boolean isLogin) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putBoolean("isLogin", isLogin);
        return editor.commit();
    }


    /**
     * Generic string write into the same file, so a key chosen here can overwrite one of the named
     * settings; remove below deletes in the same way.
     */
    public void save(String key, String value) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The tempUserName/tempPassword pair is independent of the login keys and is read back by
     * getTempUserName and getTempPassword.
     */
    public boolean saveTempUserInfo(String userName, String password) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("tempUserName", userName);
        editor.putString("tempPassword", password);
        return editor.commit();
    }

    public boolean clearTempUserInfo() {
        SharedPreferences.Editor editor = application_info.edit();
        editor.remove("tempUserName");
        editor.remove("tempPassword");
        return editor.commit();
    }

    /**
     * Same effect as clearTempPassword: drops only the stored password and keeps tempUserName.
     */
    public boolean clearTempUserPassword() {
        SharedPreferences.Editor editor = application_info.edit();
        editor.remove("tempPassword");
        return editor.commit();
    }

    //存到本地
    public boolean setOperatorRule(String operatorRule){
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("operatorRule", operatorRule);
        return editor.commit();
    }

    public String getOperatorRule(){
        return application_info.getString("operatorRule","");
    }

    //清除本地密码
    public boolean clearTempPassword(){
        SharedPreferences.Editor editor = application_info.edit();
        editor.remove("tempPassword");
        return editor.commit();
    }

    public String getTempUserName() {
        return application_info.getString("tempUserName", "");
    }

    public String getTempPassword() {
        return application_info.getString("tempPassword", "");
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * With no saved version the fallback -1 makes this true for any current version above -1;
     * setVersion stores the number to compare against next time.
     */
    public boolean isNewVersion() {
        return application_info.getInt("version", -1) < CommonUtil.getVersion(mContext);
    }

    public void setVersion(int version) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putInt("version", version);
        editor.apply();
    }

    public void setInstalled(boolean isInstalled) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putBoolean("isInstalled", isInstalled);
        editor.commit();
    }

    public void setPlayWithSpeaker(boolean play) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putBoolean("play_with_speaker", play);
        editor.commit();
    }

    /**
     * Defaults to true until setPlayWithSpeaker saves a value.
     */
    public boolean isPlayWithSpeaker() {
        return application_info.getBoolean("play_with_speaker", true);
    }

    /**
     * 保存打印机配置参数
     *
     * @param printParameter 打印机配置参数
     * @return true保存成功，false保存失败
     */
    public boolean savePrintParameter(PrintParameter printParameter) {
        // Writes all six fields in one commit; a null parameter writes nothing and returns false.
        // The gain key is shared with setGain and getGain.
        if (printParameter != null) {
            SharedPreferences.Editor editor = application_info.edit();
            editor.putString("id", printParameter.getId());
            editor.putString("name", printParameter.getName());
            editor.putString("gain", printParameter.getGain());
            editor.putString("time", printParameter.getTime());
            editor.putString("heartRate", printParameter.getHeartRate());
            editor.putString("filtertype", printParameter.getFiltertype());
            return editor.commit();
        }
        return false;
    }

    /**
     * 获得打印机配置参数
     */
    public PrintParameter getPrintParameter() {
        // Missing keys read as empty strings, so an unsaved parameter set comes back with empty
        // fields rather than nulls.
        String mId = application_info.getString("id", "");
        String mName = application_info.getString("name", "");
        String mGain = application_info.getString("gain", "");
        String mTime = application_info.getString("time", "");
        String heartRate = application_info.getString("heartRate", "");
        String mFiltertype = application_info.getString("filtertype", "");
        PrintParameter printParameter = new PrintParameter();
        printParameter.setId(mId);
        printParameter.setName(mName);
        // The unit is appended on every read: a stored "10" reads back as "10mm/mv", and an
        // unsaved gain reads as just "mm/mv".
        printParameter.setGain(mGain + "mm/mv");
        printParameter.setTime(mTime);
        printParameter.setHeartRate(heartRate);
        printParameter.setFiltertype(mFiltertype);
        return printParameter;
    }

    public boolean setPrinterPort(String printerPort) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("printerPort", printerPort);
        return editor.commit();
    }


    public void setGain(String gain) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("gain", gain);
        editor.apply();
    }

    /**
     * Reads the same gain key as getPrintParameter, but without the unit, and falls back to "10"
     * instead of an empty string.
     */
    public String getGain() {
        return application_info.getString("gain", "10");
    }


    /**
     * 设置轮询的周期
     *
     * @param time 周期时间
     * @return 是否设置成功
     */
    public boolean setPollingPeriodTime(int time) {
        // The value is stored as given, with no range check.
        SharedPreferences.Editor editor = application_info.edit();
        editor.putInt("polling_period_time", time);
        return editor.commit();
    }

    public int getPollingPeriodTime() {
        return application_info.getInt("polling_period_time", 10);  //默认是10
    }

    /**
     * 设置是否开启一键通知
     *
     * @param isOpen 是否开启
     * @return 是否设置成功
     */
    public boolean setOpenOneKeyNotificatonFunction(boolean isOpen) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putBoolean("one_key_notification_function", isOpen);
        return editor.commit();
    }


    public boolean isOpenOneKeyNotificatonFunction() {
        return application_info.getBoolean("one_key_notification_function", false);  //默认未开启
    }

    /**
     * 设置是否开启
     *
     * @param isOpen 是否开启
     * @return 是否设置成功
     */
    public boolean setCaseUpdateNotice(boolean isOpen) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putBoolean("case_update_notice", isOpen);
        return editor.commit();
    }


    public boolean isCaseUpdateNotice() {
        return application_info.getBoolean("case_update_notice", false);  //默认未开启
    }

    /**
     * Keyed by getDocid(), so the flag belongs to whichever doctor is stored at that moment;
     * before any docId is saved, the key passed is null.
     */
    public boolean setOfflineCreateOn(boolean flag){
        return offlineCreateSp.edit().putBoolean(getDocid(),flag).commit();
    }

    /**
     * A doctor with no saved flag reads false, and the value follows whichever docId is current at
     * the time of the call.
     */
    public boolean isOfflineCreateOn(){
        return offlineCreateSp.getBoolean(getDocid(),false);
    }

    /**
     * 设置 开始急救时间是否开启
     *
     * @param isOpenOneKeyFunction true是打开,false是取消打开
     */
    public boolean setStartEmergencyTime(boolean isOpenOneKeyFunction) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putBoolean("start_emergency_time", isOpenOneKeyFunction);
        return editor.commit();
    }


    public boolean isStartEmergencyTime() {
        return application_info.getBoolean("start_emergency_time", false);  //默认是未开启
    }

    /**
     * 设置来院方式
     *
     * @return 是否成功
     */
    public boolean setComeHospitalType(String type, int typeInt) {
        // Stores the display text and its numeric code in one commit so the two getters stay
        // paired; -1 from getComeHospitalTypeInt means nothing has been saved.
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("come_hospital_type", type);
        editor.putInt("come_hospital_type_int", typeInt);
        return editor.commit();
    }

    public String getComeHospitalType() {
        return application_info.getString("come_hospital_type", "");
    }

    //    来院方式 传递给病例用的
    public int getComeHospitalTypeInt() {
        return application_info.getInt("come_hospital_type_int", -1);
    }

    /**
     * x5浏览器内核是否初始化
     */
    public boolean isX5Init() {
        // The three X5 flags are independent booleans, written with apply and all defaulting to
        // false.
        return application_info.getBoolean("x5Init", false);
    }

    public void setX5Init(boolean init) {
        application_info.edit().putBoolean("x5Init", init).apply();
    }

    public boolean isX5InitSuccess() {
        return application_info.getBoolean("x5InitSuccess", false);
    }

    public void setX5InitSuccess(boolean success) {
        application_info.edit().putBoolean("x5InitSuccess", success).apply();
    }

    public void setHasDownloadX5Core(boolean has) {
        application_info.edit().putBoolean("hasDownloadX5Core", has).apply();
    }

    public boolean hasDownloadX5Core() {
        return application_info.getBoolean("hasDownloadX5Core", false);
    }

    public void setSwitchNetworkConfig(boolean isSwitch) {
        application_info.edit().putBoolean("switchNetworkConfig", isSwitch).apply();
    }

    /**
     * 是否开启切换网络配置
     */
    public boolean isSwitchNetworkConfigEnabled() {
        return application_info.getBoolean("switchNetworkConfig", false);
    }

    /**
     * 设置deka模式，两个设备蓝牙连接的mac地址
     *
     * @param macStr
     */
    public boolean setDekaMacStr(String macStr) {
        // Stored exactly as given; getDekaMacStr returns an empty string when none has been saved.
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("deka_mac_str", macStr);
        return editor.commit();
    }


    public String getDekaMacStr() {
        return application_info.getString("deka_mac_str", "");
    }

    /**
     * 设置急救列表的排序方式
     *
     * @param sortStr
     */
    public boolean setEmergencySortMode(String sortStr) {
        SharedPreferences.Editor editor = application_info.edit();
        editor.putString("sort_mode", sortStr);
        return editor.commit();
    }

    /**
     * 获取急救列表的排序方式
     */
    public String getEmergencySortMode() {
        // Falls back to the newest_sos_msg_sort mode string when no mode has been saved.
        return application_info.getString("sort_mode", "newest_sos_msg_sort");
    }
}
