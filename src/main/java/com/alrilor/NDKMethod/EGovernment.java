/*
 * Java bindings for the native functions in the library loaded by the static block: card reading,
 * raw APDU exchange, card power and PIN calls. EgAPP_SI_ReadSSCardInfo is the only Java logic. It
 * maps the private native record onto an SSCard in a fixed field order.
 */
package com.alrilor.NDKMethod;

import com.alrilor.entitys.SSCard;

public class EGovernment {

    static {
        System.loadLibrary("dc_mobile_mate");
    }

    //电子政务便携式读卡函数
    public static native long iReadCardBas(int cmdType, byte[] result_data);

    //电子政务读卡函数
    public static native long iReadCard(int cmdType, int appType, String akm, String ksm, byte[] result_data);

    public static native String EgAPP_Reader_APDU_Hex(int ifno, String apdu);

    public static native String EgAPP_SI_CardPowerOn(int type);

    public static native String EgAPP_SI_CardPowerOff(int type);

    public static native String EgAPP_SI_VerifyPIN(String pin);

    public static native String EgAPP_SI_ChangePIN(String oldpin, String newpin);

    public static native String EgAPP_PKB_GetPIN(int type, int time);

    /*
     * 电子政务社保卡读取数据
     */
    private static native String EgAPP_SI_ReadSSCard();

    /*
     * 电子政务社保卡读取数据返回SSCard类
     */
    public static SSCard EgAPP_SI_ReadSSCardInfo() {
        SSCard ssCard = null;
        String data = EgAPP_SI_ReadSSCard();
        // A null record gives a null result rather than an empty SSCard.
        if (data != null) {
            ssCard = new SSCard();
            // The -1 limit keeps trailing empty fields, so an empty last value still holds its
            // index; a record with fewer fields than are read below throws
            // ArrayIndexOutOfBoundsException.
            String[] datas = data.split("\\|", -1);
            ssCard.setCardIdentificationCode(datas[0]);
            ssCard.setCardClass(datas[1]);
            ssCard.setCardCanonicalVersion(datas[2]);
            ssCard.setInitOrganizationNum(datas[3]);
            ssCard.setIssuingDate(datas[4]);
            ssCard.setExpirationDate(datas[5]);
            ssCard.setCardNum(datas[6]);
            ssCard.setSSNum(datas[7]);
            ssCard.setName(datas[8]);
            int i = 9;
            // A version starting with "2" carries an extra name field at index 9, shifting the
            // rest by one: sex, nation, place of birth and birthday then come from indexes 10 to
            // 13 instead of 9 to 12.
            if (ssCard.getCardCanonicalVersion().startsWith("2")) {
                ssCard.setNameExtend(datas[9]);
                i++;
            }
            ssCard.setSex(datas[i++]);
            ssCard.setNation(datas[i++]);
            ssCard.setPlaceOfBirth(datas[i++]);
            ssCard.setBirthday(datas[i]);
        }
        return ssCard;
    }

}
