/*
 * Static helpers with no state of their own except the fixed chReg pattern. They give shake
 * feedback on input views and build spelling tokens for sorting names. They read version and
 * screen facts and validate IPv4, port, date and Bluetooth MAC text. They also fill the "dt"
 * request parameter, format durations and prompt for the overlay permission. The spelling helpers
 * rely on CharacterParser, and addDtParams reads state held by SharedPreferencesHelper and
 * CreateTypeItemManager.
 */
package com.galsadex.mworkstation.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.database.manager.CreateTypeItemManager;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.entity.SortToken;
import com.vise.log.ViseLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
    //正则表达式：验证汉字
    private static final String chReg = "[\\u4E00-\\u9FA5]+";
    public static void shakeUtil(Context context, View view) {
        // For an EditText the view is also made focusable and given focus, so the user lands on
        // the field that shook.
        Animation shakeX = AnimationUtils.loadAnimation(context, R.anim.anim_shake_x);
        if (view instanceof EditText) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
        view.startAnimation(shakeX);
    }

    /**
     * 解析 汉字，返回名字完整拼音，和 名字首字母缩写
     *
     * @param hanzi
     * @return
     */
    public static SortToken parseSpelling(String hanzi) {
        SortToken mSortToken = new SortToken();
        if (hanzi!=null&&hanzi.length()>0){
            // Spaces are removed, then the string is split on runs of characters in the chReg
            // range, which drops those characters. For "张san李si" the pieces are "", "san" and
            // "si". The empty piece is skipped, giving first letters "ss" and the whole spelling
            // "sansi".
            String[] strings = hanzi.replace(" ","").split(chReg);
            for (String str : strings) {
                if (str.length() > 0) {
                    mSortToken.simpleSpell += str.charAt(0);
                    mSortToken.wholeSpell += str;
                }
            }
        }
        return mSortToken;
    }

    /**
     * 解析 汉字，返回名字完整拼音，和 名字首字母缩写
     *
     * @param hanzi
     * @return
     */
    public static SortToken parseSpellingLollipop(String hanzi) {
        SortToken mSortToken = new SortToken();
        if (hanzi!=null&&hanzi.length()>0){
            // An all-Han string is split on the empty pattern, one piece per character. Any other
            // string is split before each uppercase letter or at whitespace, so "LiMing" gives
            // "Li" and "Ming", and first letters "LM". Empty pieces are skipped by the length
            // check below.
            String regex=hanzi.matches(chReg)?"":"(?=[A-Z])|\\s";
            String[] strings = hanzi.split(regex);
            for (String str : strings) {
                if (str.length() > 0) {
                    mSortToken.simpleSpell += getSortLetter(String.valueOf(str.charAt(0)));
                    mSortToken.wholeSpell += CharacterParser.getInstance().getSelling(str);
                }
            }
        }
        return mSortToken;
    }

    /**
     * 获取String 首字母
     *
     * @return
     */
    public static String getSortLetter(String hanzi) {
        if (hanzi==null){
            return "#";
        }
        // Takes the first character of CharacterParser's spelling and uppercases it. Anything
        // outside A to Z falls back to "#", as does a null input.
        String sortLetter = CharacterParser.getInstance().getSelling(hanzi).substring(0, 1).toUpperCase(Locale.CHINESE);
        return sortLetter.matches("[A-Z]") ? sortLetter.toUpperCase(Locale.CHINESE): "#";
    }

    public static int getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            // Returns -1 when the package lookup fails.
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 检查ip格式
     */
    public static boolean checkIpv4(String ipStr) {
        String ip = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
        Pattern pattern = Pattern.compile(ip);
        Matcher matcher = pattern.matcher(ipStr);
        return matcher.matches();
    }

    /**
     * 检查端口
     */
    public static boolean checkPort(String port) {
        // Accepts 1 to 65535. A leading zero rejects "0" and padded values. The length limit keeps
        // parseInt from overflowing. "65536" passes the length test but fails the final bound.
        return !TextUtils.isEmpty(port) && TextUtils.isDigitsOnly(port) && !port.startsWith("0") && port.length()<6 && Integer.parseInt(port) <= 65535;
    }

    /**
     * 判断当前设备是不是平板
     */
    public static boolean isPad(Context context) {
        // True for the large and xlarge screen-size classes.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        if (null == context) {
            return 0;
        }
        int result = 0;
        // Reads the platform dimen named status_bar_height. It returns 0 when the platform has no
        // such resource.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    public static double getStatusBarHeight2(Context context) {
        // Estimates the height as 25dp rounded up. Density 2.75 gives 68.75, which becomes 69.
        return Math.ceil(context.getResources().getDisplayMetrics().density * 25);
    }

    /**
     * Changes and returns the same map. Once emergency timing has started, dt becomes a JSON
     * object mapping each category id of the matching item to the current time as "yyyy-MM-dd
     * HH:mm". This overwrites any value the caller set. With no matching item or ids, dt is "{}".
     */
    public static HashMap<String,String> addDtParams(HashMap<String, String> param, int itemID){
        if (SharedPreferencesHelper.getInstance().isStartEmergencyTime()){
            JSONObject jsonObject=new JSONObject();
            CreateTypeItemEntity tItemEntity = CreateTypeItemManager.queryCreateType(SharedPreferencesHelper.getInstance().getDocid(), itemID);
            if (tItemEntity!=null&&!TextUtils.isEmpty(tItemEntity.getBqId())){
                String[] bqIdList=CommonUtil.getBqIdArrayFromStr(tItemEntity.getBqId());
                if (bqIdList!=null&&bqIdList.length>0){
                    for (String bqId : bqIdList) {
                        try {
                            if (!TextUtils.isEmpty(bqId.trim())) {
                                jsonObject.put(bqId.trim(), TimeForUtils.getTime(new Date(), "yyyy-MM-dd HH:mm"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // The fixed key is added only when at least one category id was found. Its
                        // value comes from getComeHospitalTypeInt.
                        jsonObject.put("10000008", String.valueOf(SharedPreferencesHelper.getInstance().getComeHospitalTypeInt()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            param.put("dt",jsonObject.toString());
        }
        // Ensures dt is always present, as an empty string when timing has not started and the
        // caller gave none.
        if (!param.containsKey("dt")){
            param.put("dt","");
        }
        ViseLog.e(param);
        return param;
    }

    /**
     * Accepts full-width and ASCII commas, trims each part and drops blanks. "12，34, ,56" gives
     * "12", "34" and "56". A null or empty input gives an empty array, never null.
     */
    public static String[] getBqIdArrayFromStr(String bqIdStr) {
        List<String> bqIdList = new ArrayList<String>();
        if (!TextUtils.isEmpty(bqIdStr)) {
            if (bqIdStr.contains("，")) {
                bqIdStr = bqIdStr.replaceAll("，", ",");
            }
            String[] bqIdArray = null;
            if (bqIdStr.contains(",")) {
                bqIdArray = bqIdStr.split(",");
            } else {
                bqIdArray = new String[1];
                bqIdArray[0] = bqIdStr;
            }
            for (String str : bqIdArray) {
                if (!TextUtils.isEmpty(str.trim())) {
                    bqIdList.add(str.trim());
                }
            }
        }
        String[] result = new String[bqIdList.size()];
        bqIdList.toArray(result);
        return result;
    }

    public static String formatTime(int time) {
        // Converts milliseconds to minutes and seconds without wrapping minutes at 60. 3725000 ms
        // is 3725 s, which gives "62:05". A negative second count makes formatNumber throw.
        int sec = time / 1000;
        int min = sec / 60;
        sec = sec % 60;
        return formatNumber(min) + ":" + formatNumber(sec);
    }

    public static String formatNumber(int number) {
        if (number < 0) {
            throw new NumberFormatException("number只能是非负整数");
        }
        if (number < 10) {
            return "0" + number;
        } else {
            return String.valueOf(number);
        }
    }

    /**
     * 去申请“显示在其他应用上层”的权限
     *
     * @param ignoreManufacturer 需要检查权限的机型，其他机型忽略权限检查
     * @return false:申请了权限，true:无需申请
     */
    public static boolean checkOverlayPermission(Context context, String... ignoreManufacturer) {
        // With a manufacturer list, only a device whose manufacturer name contains one of the
        // entries, ignoring case, is checked on Android 6.0 and later, so passing "XIAOMI" matches
        // "Xiaomi". Every other device returns true. Without a list, every device on 6.0 and later
        // is checked.
        if (null != ignoreManufacturer && ignoreManufacturer.length > 0) {
            for (String manufacturer : ignoreManufacturer) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !TextUtils.isEmpty(Build.MANUFACTURER)
                        && Build.MANUFACTURER.toUpperCase().contains(manufacturer.toUpperCase())) {//匹配的机型才检查权限
                    return !openOverlayPermissionSetting(context);
                }
            }
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return !openOverlayPermissionSetting(context);
            }
            return true;
        }
    }

    private static boolean openOverlayPermissionSetting(Context context) {
        // Opens the settings screen only when overlays are not yet allowed, after showing a hint.
        // It adds NEW_TASK because the context may not be an activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            ToastHint.getInstance().showHint("该功能需要打开悬浮窗权限");
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public static boolean isDateCorrect(String value) {
        // Requires a year from 1000 to 2999, a month and day that may be unpadded, a two-digit
        // hour from 00 to 23 and minutes. Days 1 to 31 pass for any month.
        Pattern pattern = Pattern.compile("^[1-2][0-9][0-9][0-9]-([1][0-2]|0?[1-9])-([12][0-9]|3[01]|0?[1-9]) ([01][0-9]|[2][0-3]):[0-5][0-9]$");
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }

    /**
     * 验证蓝牙MAC
     *
     * @param macStr
     * @return
     */
    public static boolean isBluetoothMac(String macStr) {
        // Matches six hex pairs separated by colons, in either letter case.
        Pattern pattern = Pattern.compile("^[a-fA-F0-9]{2}(:[a-fA-F0-9]{2}){5}$");
        Matcher matcher = pattern.matcher(macStr);
        return matcher.matches();
    }

    /**
     * 判断是不是康泰爱抓到c30mac是字符串传过来ip为：xxx.xxx.xxx.xxx
     * @param macIP
     * @return
     */
    public static boolean juestC30IPStr(String macIP) {
        // True only for text made entirely of letters and dots.
        Pattern pattern = Pattern.compile("^[A-Za-z.]+$");
        Matcher matcher = pattern.matcher(macIP);
        return matcher.matches();
    }

    /**
     * 将c30 字符串ip：xxx.xxx.xxx.xxx
     * 转换为:xxxr.xxx.xxx.xxx
     * @param macIP
     * @return
     */
    public static String getC30IPStr(String macIP){
        String currentStr=macIP;
        try {
            if(juestC30IPStr(macIP)){
                // Appends "r" to the first dot-separated segment, so "ab.cd" becomes "abr.cd".
                // Input with no dot makes substring(-1) throw, and the empty catch then returns
                // the input unchanged.
                String mac=currentStr.split("\\.")[0];
                String suffix=currentStr.substring(currentStr.indexOf("."),currentStr.length());
                String prefix=mac+"r";
                currentStr=prefix+suffix;
            }
        }catch (Exception e){}
        return currentStr;
    }

    /**
     * 修改康泰的爱抓到手表的mac控制蓝牙通信
     * @param mac  XXXXXXXXXXXX->XX:XX:XX:XX:XX:XX
     * @return
     */
    public static String getCurrectMacStr(String mac) {
        String currectMac="";
        // Text that already has the colon form is returned as is. Otherwise a colon goes after
        // every second character except the last, so "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF"
        // and "ABC" becomes "AB:C".
        if(isBluetoothMac(mac)){
            return mac;
        }
        char[] tmp = mac.toCharArray();
        for (int i = 0; i < tmp.length; i++) {
            currectMac += String.valueOf(tmp[i]);
            if ((i + 1) % 2 == 0 && i<tmp.length-1) {
                currectMac += ":";
            }
        }
        return currectMac;
    }

}
