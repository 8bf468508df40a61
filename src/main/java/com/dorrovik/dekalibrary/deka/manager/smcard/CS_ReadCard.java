/*
 * Reads a contactless CPU card through static BasicOper calls and collects the results in a
 * CS_CardInfo. Each helper issues one call, splits the pipe-separated reply and treats a first
 * field of "0000" as success. IvtAPP_CS_ReadCardInfo sets their order: reset the field, detect the
 * card, reset the CPU card, select MF, read the number, select the application, read the ID,
 * derive sex and age from it, read the name, and finally halt. Read failures are recorded as
 * descriptions on the card info.
 */
package com.dorrovik.dekalibrary.deka.manager.smcard;

import android.text.TextUtils;
import android.util.Log;

import com.alrilor.NDKMethod.BasicOper;

import java.util.Calendar;

public class CS_ReadCard {

    private static final String TAG = CS_ReadCard.class.getSimpleName();

    /**
     * 读取居民健康卡
     */
    public static CS_CardInfo IvtAPP_CS_ReadCardInfo() {
        CS_CardInfo cardInfo = new CS_CardInfo();
        // The return values of the field reset and the card detection are ignored; only the CPU
        // card reset decides whether any command is sent.
        radio_frequency_reset();
        ss_card_anti_collision(cardInfo);
        if (not_touch_cpu_card_reset()) {

            slect_MF();

//                读取虞城通号
            read_yc(cardInfo);
            // MF is selected before the number read, and the application before the ID and name
            // reads; combine_age_sex must follow read_ID because it parses the ID just stored.
            select_appliaction();
//                    读取ID
            read_ID(cardInfo);
//            combine 性别和年龄
            combine_age_sex(cardInfo);
//                读取姓名
            read_Name(cardInfo);
        }
        // Halt runs whether or not the CPU card reset succeeded.
        stop_oper();
        return cardInfo;
    }

    /**
     * combine 性别和年龄
     */
    public static void combine_age_sex(CS_CardInfo cardInfo) {
        if (validate_ID(cardInfo.getID())) {
            // The digit at index 16 decides sex by parity, with odd giving the first label. Age is
            // the current year minus the four digits at indexes 6 to 9, so month and day are not
            // counted.
            cardInfo.setSex((Integer.parseInt(cardInfo.getID().substring(16, 17)) % 2) != 0 ? "男" : "女");
            cardInfo.setAge(Calendar.getInstance().get(Calendar.YEAR) - Integer.valueOf(cardInfo.getID().substring(6, 10)));
        } else {
            cardInfo.setDesc("身份证号不合法，未得到性别和年龄");
        }
    }

    /**
     * 身份证正确性验证
     */
    public static boolean validate_ID(String ID) {
        // The regex limits the first 17 characters to digits, so getNumericValue yields 0 to 9 for
        // each; a lowercase x in the last place fails.
        if (ID != null && ID.length() == 18
                && ID.matches("\\d{17}[0-9X]")) {
            int[] weight = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};// 加权因子
            char[] validate = new char[]{'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};// 身份证验证位值.10代表X
            int[] idcard = new int[17];
            int lSum = 0;
            int lCdigit = 0;
            for (int i = 0; i < idcard.length; i++) {
                idcard[i] = Character.getNumericValue(ID.charAt(i));
            }
            for (int i = 0; i < weight.length; i++) {
                lSum += idcard[i] * weight[i];
            }
            // The sum mod 11 lies in 0..10 and indexes the 11-entry check table; for example, a
            // sum of 145 gives 2, so the last character must be X.
            lCdigit = lSum % 11;
            if (validate[lCdigit] == ID.charAt(17))
                return true;
            else
                return false;
        } else
            return false;
    }

    /*
     * 射频复位
     */
    public static boolean radio_frequency_reset() {
        String result = BasicOper.dc_reset();
        Log.e(TAG, "射频复位 : " + result);
        // A limit of -1 keeps trailing empty fields, so a reply ending in a bar still yields an
        // element at index 1.
        String[] result_status = result.split("\\|", -1);
        if ("0000".equals(result_status[0])) {

            return true;
        } else {

            return false;
        }



    }

    /*
     * 寻卡请求、防冲突
     */
    public static boolean ss_card_anti_collision(CS_CardInfo cardInfo) {
        String result = BasicOper.dc_card_hex(1);
        Log.e(TAG, "寻卡请求、防冲突、选卡操作 : " + result);
        String[] result_status = result.split("\\|", -1);
        if ("0000".equals(result_status[0])) {
            return true;
        } else {
            // Both failure paths set the same description; only status 1003 is also stored as the
            // numeric code.
            if ("1003".equals(result_status[0])) {
                cardInfo.setCode(Integer.parseInt(result_status[0]));
                cardInfo.setDesc("获取卡片信息失败，请插卡重试");
            } else {
                cardInfo.setDesc("获取卡片信息失败，请插卡重试");
            }
            return false;
        }
    }

    /*
     * 非接触式cpu卡复位
     */
    public static boolean not_touch_cpu_card_reset() {
        String result = BasicOper.dc_pro_resethex();
        Log.e(TAG, "非接触式cpu卡复位 : " + result);
        String[] result_status = result.split("\\|", -1);
        if ("0000".equals(result_status[0])) {
            return true;
        } else {

            return false;
        }
    }

    /*
     * 终止非接触式CPU卡操作
     */
    public static boolean stop_oper() {
        String result = BasicOper.dc_pro_halt();
        Log.e(TAG, "终止非接触式CPU卡操作 : " + result);
        String[] result_status = result.split("\\|", -1);
        if ("0000".equals(result_status[0])) {

            return true;
        } else {

            return false;
        }
    }

    /*
     * 选择MF
     */
    public static boolean slect_MF() {
        String cmd = CMD_CONSTANT.SELECT_MF.getCMD();
        Log.e(TAG, "选择MF--cmd  : " + cmd);
        String result = BasicOper.dc_procommandInt_hex(cmd, 7);
        Log.e(TAG, "选择MF--result  : " + result);
        String[] result_status = result.split("\\|", -1);
        if ("0000".equals(result_status[0])) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * 读取虞城通号
     */
    public static void read_yc(CS_CardInfo cardInfo) {
        String cmd = CMD_CONSTANT.YUCHENG_G_NUMBER.getCMD();
        Log.e(TAG, "禹城通号--cmd  : " + cmd);
        String result = BasicOper.dc_procommandInt_hex(cmd, 7);
        Log.e(TAG, "禹城通号--result  : " + result);
        String[] result_status = result.split("\\|", -1);
        if ("0000".equals(result_status[0])) {
            // The last four hex characters of the reply data are dropped before storing.
            cardInfo.setYuCheng_G_Number(result_status[1].substring(0, result_status[1].length() - 4));
        } else {
            cardInfo.setDesc("未得到虞城通号,errormsg : " + result_status[1]);
        }
    }

    /*
     * 读取姓名
     */
    public static void read_Name(CS_CardInfo cardInfo) {
        String cmd = CMD_CONSTANT.READ_NAME.getCMD();
        Log.e(TAG, "名字--cmd  : " + cmd);
        String result = BasicOper.dc_procommandInt_hex(cmd, 7);
        Log.e(TAG, "名字--result  : " + result);
        String[] result_status = result.split("\\|", -1);
        // The data must be longer than 32 hex characters; the last 32 are cut off and the rest is
        // decoded as GBK.
        if ("0000".equals(result_status[0]) && !TextUtils.isEmpty(result_status[1]) && result_status[1].length() > 32) {

            cardInfo.setName(hexToStringGBK(result_status[1].substring(0, result_status[1].length() - 32)));
        } else {
            cardInfo.setDesc("     未得到姓名,errormsg : " + result_status[1]);
        }
    }

    /*
     * 读取ID
     */
    public static void read_ID(CS_CardInfo cardInfo) {
        String cmd = CMD_CONSTANT.READ_ID.getCMD();
        Log.e(TAG, "身份证--cmd  : " + cmd);
        String result = BasicOper.dc_procommandInt_hex(cmd, 7);
        Log.e(TAG, "身份证--result  : " + result);
        String[] result_status = result.split("\\|", -1);
        if ("0000".equals(result_status[0]) && !TextUtils.isEmpty(result_status[1]) && result_status[1].length() > 32) {
            cardInfo.setID(hexToStringGBK(result_status[1].substring(0, result_status[1].length() - 32)));
        } else {
            cardInfo.setDesc("    未得到身份证号，errormsg : " + result_status[1]);
        }
    }

    /*
     * 选择应用
     */
    public static String select_appliaction() {
        String cmd = CMD_CONSTANT.SELECT_APPLICATION.getCMD();
        Log.e(TAG, "选择应用--cmd  : " + cmd);
        String result = BasicOper.dc_procommandInt_hex(cmd, 7);
        Log.e(TAG, "选择应用--result  : " + result);
        String[] result_status = result.split("\\|", -1);
        if ("0000".equals(result_status[0])) {
            // Returns the reply data on success and an empty string otherwise; the caller ignores
            // it.
            return result_status[1];
        } else {
            return "";
        }
    }

    /**
     * 十六进制字符串转GBK
     */
    public static String hexToStringGBK(String str) {
        String string = "";
        // Two hex characters make one byte, so an odd-length input drops its last character; for
        // example, 4142 becomes the bytes 0x41 and 0x42.
        byte[] baKeyword = new byte[str.length() / 2];
        for (int i = 0; i < baKeyword.length; i++) {
            try {
                baKeyword[i] = (byte) (0xff & Integer.parseInt(
                        str.substring(i * 2, i * 2 + 2), 16));
            } catch (Exception e) {
                // A non-hex pair ends decoding early and returns the empty string.
                e.printStackTrace();
                return string;
            }
        }
        try {
            string = new String(baKeyword, "GBK");
        } catch (Exception e1) {
            e1.printStackTrace();
            return string;
        }
        return string;
    }
}
