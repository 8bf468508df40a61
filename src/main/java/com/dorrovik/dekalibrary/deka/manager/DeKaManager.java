/*
 * Singleton that connects to a card reader over Bluetooth through BasicOper and reads ID cards, SS
 * cards and SM cards, wrapping each outcome in a DekaInfoEntity tagged with a Type. init must be
 * called with the Application before isSupportBLE or openDekaDevice, since both use the stored
 * app. The MAC address stored through setDekaMacAddress is the one readCardInfoWithType uses for
 * OPEN. The two ordered read methods try readers in turn and return the first success.
 * readCardWithChain hands an ordered list of Types, this manager and a callback to a chain object
 * and returns its end result.
 */
package com.dorrovik.dekalibrary.deka.manager;

import android.app.Application;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dorrovik.dekalibrary.deka.manager.chain.DekaChain;
import com.dorrovik.dekalibrary.deka.manager.chain.DekaSubChain;
import com.dorrovik.dekalibrary.deka.manager.smcard.CS_CardInfo;
import com.dorrovik.dekalibrary.deka.manager.smcard.CS_ReadCard;
import com.alrilor.NDKMethod.BasicOper;
import com.alrilor.NDKMethod.EGovernment;
import com.alrilor.entitys.IDCard;
import com.alrilor.entitys.SSCard;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * description：DeKaManager，德卡设备管理类连接德卡及读取信息的管理类<br />
 */

public class DeKaManager implements IDeKaManager {
    private static final String TAG = "DeKaManager";
    /**
     * Null until setDekaMacAddress is called; an empty or malformed value makes the OPEN case fail
     * validation rather than reach the driver.
     */
    private String dekaMacAddress;
    private Application app;

    private DeKaManager() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once even across threads.
     */
    private static final class HolderClass {
        private static final DeKaManager INSTENCE = new DeKaManager();
    }

    public Application getApp() {
        return app;
    }

    public static DeKaManager getInstance() {
        return HolderClass.INSTENCE;
    }

    /**
     * Must run before isSupportBLE or openDekaDevice; otherwise app is null and those calls throw
     * NullPointerException.
     */
    public void init(Application app) {
        this.app = app;
    }

    public String getDekaMacAddress() {
        return dekaMacAddress;
    }

    public void setDekaMacAddress(String dekaMacName) {
        this.dekaMacAddress = dekaMacName;
    }

    public boolean isSupportBLE() {
        return app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Accepts six two-digit hex groups joined by colons in either case, so "aa:BB:01:23:45:67"
     * matches while "AA-BB-01-23-45-67" or a five-group address does not.
     */
    public static boolean isBluetoothMac(String strMac) {
        String strPattern = "^[a-fA-F0-9]{2}(:[a-fA-F0-9]{2}){5}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m;
        m = p.matcher(strMac);
        return m.matches();
    }

    @Override
    public DekaInfoEntity  openDekaDevice(String  dekaMacAddress) {
        // The emptiness check runs first, so a null address short-circuits here and never reaches
        // the matcher.
        if (TextUtils.isEmpty(dekaMacAddress) || !isBluetoothMac(dekaMacAddress)) {
            return new DekaInfoEntity(false, "MAC地址无效").setResultCode(-1).setType(Type.OPEN);
        }
        // Any positive return counts as connected, for example 3, while 0 or a negative value is
        // failure; the raw value is kept in resultCode.
        int result = BasicOper.dc_open("BT", app.getApplicationContext(), dekaMacAddress, 0);
        boolean isSuccess = result > 0;
        return new DekaInfoEntity(isSuccess, "与德卡设备连接" + (isSuccess ? "成功" : "失败"))
                .setResultCode(result)
                .setType(Type.OPEN);
    }

    @Override
    public DekaInfoEntity closeDeKaDevice() {
        // Unlike dc_open, success here is exactly 0.
        int result = BasicOper.dc_exit();
        boolean isSuccess = result == 0;
        return new DekaInfoEntity(isSuccess, "与德卡设备断开连接" + (isSuccess ? "成功" : "失败"))
                .setResultCode(result)
                .setType(Type.CLOSE);
    }

    /**
     * isSubChain chooses DekaSubChain over DekaChain; both receive this manager, the same ordered
     * list and callback.
     */
    public DekaChain.DekaEndResult readCardWithChain(boolean isSubChain, @NonNull LinkedList<Type> orderList, DekaChain.DekaInfoCallback callback) {
        return isSubChain ?
                new DekaSubChain(this, orderList)
                        .setDekaInfoCallback(callback)
                        .execute() :
                new DekaChain(this, orderList)
                        .setDekaInfoCallback(callback)
                        .execute();
    }

    @Override
    public DekaInfoEntity readCardInfoWithType(Type type) {
        DekaInfoEntity dekaInfoEntity;
        // OtherCard and OrderAll fall to default, which returns a failure with no type set and
        // resultCode left at -1.
        switch (type) {
            case OPEN:
                dekaInfoEntity = openDekaDevice(getDekaMacAddress());
                break;
            case CLOSE:
                dekaInfoEntity = closeDeKaDevice();
                break;
            case IDCard:
                dekaInfoEntity = readIDCardInfo();
                break;
            case SSCard:
                dekaInfoEntity = readSSCardInfo();
                break;
            case SMCard:
                dekaInfoEntity = readSMCardInfo();
                break;
            case Order_ID_SM_SS:
                dekaInfoEntity = readCardInfoWithIDSMSSOrder();
                break;
            case Order_ID_SS_SM:
                dekaInfoEntity = readCardInfoWithIDSSSmOrder();
                break;
            default:
                dekaInfoEntity = new DekaInfoEntity(false, "获取卡片信息失败");
                break;
        }
        return dekaInfoEntity;
    }

    @Override
    public DekaInfoEntity readCardInfoWithIDSMSSOrder() {
        // Tries ID, then SM, then SS, stopping at the first success; if all three fail, their
        // individual messages are discarded and an untyped failure with an empty descriptor is
        // returned.
        DekaInfoEntity idCard = readIDCardInfo();
        if (idCard.isSuccess()) {
            return idCard;
        }
        DekaInfoEntity sm = readSMCardInfo();
        if (sm.isSuccess()) {
            return sm;
        }
        DekaInfoEntity ss = readSSCardInfo();
        if (ss.isSuccess()) {
            return ss;
        }
        return new DekaInfoEntity(false, "");
    }

    @Override
    public DekaInfoEntity readCardInfoWithIDSSSmOrder() {
        // Same as the method above but SS is tried before SM.
        DekaInfoEntity idCard = readIDCardInfo();
        if (idCard.isSuccess()) {
            return idCard;
        }
        DekaInfoEntity ss = readSSCardInfo();
        if (ss.isSuccess()) {
            return ss;
        }
        DekaInfoEntity sm = readSMCardInfo();
        if (sm.isSuccess()) {
            return sm;
        }
        return new DekaInfoEntity(false, "");
    }

    @Override
    public DekaInfoEntity readIDCardInfo() {
        // The initial true is always overwritten below; success depends only on whether a card
        // object came back, and an exception is printed and treated as failure.
        boolean isSuccess = true;
        IDCard idCard = null;
        try {
            //返回的是IDCard的实体类
            idCard = BasicOper.dc_SamAReadCardInfo(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isSuccess = idCard != null;
        return new DekaInfoEntity(isSuccess, "获取身份证信息" + (isSuccess ? "成功" : "失败"))
                .setIdCard(idCard)
                .setType(Type.IDCard);
    }

    @Override
    public DekaInfoEntity readSSCardInfo() {
        boolean isSuccess = false;
        StringBuilder sb = new StringBuilder();
        SSCard ssCard = null;
        {    //卡片上电
            String m_SICardPowerOn = EGovernment.EgAPP_SI_CardPowerOn(1);
            // An empty power-on reply returns at once, so no power-off is attempted.
            if (TextUtils.isEmpty(m_SICardPowerOn)) {
                return new DekaInfoEntity(false, "获取社保卡信息失败").setType(Type.SSCard);
            }
            // Limit -1 keeps trailing empty fields; only the first field, for example "0000" in
            // "0000|...", is checked.
            String[] reS = m_SICardPowerOn.split("\\|", -1);
            if (reS[0].equals("0000")) {  //调用成功
                ssCard = EGovernment.EgAPP_SI_ReadSSCardInfo();
                if (ssCard != null) {
                    isSuccess = true;
                    sb.append("获取社保卡信息成功");
                } else {
                    sb.append("获取社保卡信息失败");
                }
                //卡片下电，结果不影响读卡结果
                String m_SICardPowerOff = EGovernment.EgAPP_SI_CardPowerOff(1);
                m_SICardPowerOff.split("\\|", -1)[0].equals("0000");
            } else {
                sb.append("获取社保卡信息失败");
            }
        }
        // ssCard stays null on every failure path, so callers must check isSuccess before using
        // getSsCard.
        return new DekaInfoEntity(isSuccess, sb.toString())
                .setSsCard(ssCard)
                .setType(Type.SSCard);
    }

    @Override
    public DekaInfoEntity readSMCardInfo() {
        CS_CardInfo csCardInfo = CS_ReadCard.IvtAPP_CS_ReadCardInfo();
        // An empty description means success; otherwise the description itself becomes the failure
        // message.
        boolean isSuccess = TextUtils.isEmpty(csCardInfo.getDesc());
        return new DekaInfoEntity(isSuccess, isSuccess ? "获取市民卡信息成功" : csCardInfo.getDesc())
                .setCsSmCard(csCardInfo)
                .setType(Type.SMCard);
    }
}
