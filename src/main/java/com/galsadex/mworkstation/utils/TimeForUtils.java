/*
 * Formats dates and compares date-time strings using the default locale, building a new
 * SimpleDateFormat on each call. compareTime reports which of two times is earlier at minute
 * precision, and str2Calendar turns a string into a Calendar.
 */
package com.galsadex.mworkstation.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeForUtils {

    /**
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getTime(Date date) {
        return getTime(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getTime(Date date, String format) {
        SimpleDateFormat format1 = new SimpleDateFormat(format, Locale.getDefault());
        return format1.format(date);
    }

    /**
     * 比较时间先后时间1比时间2早，则返回负值，只精确到分钟
     */
    public static int compareTime(String time1, String time2) {
        int difTime = 0;
        // An empty or null argument on either side gives 0, the same result as equal times; an
        // unparseable string also returns 0.
        if (TextUtils.isEmpty(time1) || TextUtils.isEmpty(time2)) {
            difTime = 0;
        } else {
            //1.实例化simpleDateFormat
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm", Locale.getDefault());
            Date date1 = null;
            Date date2 = null;
            //2.设置 time1 和 time2 的格式
            try {
                // Only the yyyy-MM-dd HH:mm prefix is read, so any seconds in a longer string are
                // ignored and two times within the same minute compare as 0.
                date1 = simpleDateFormat.parse(time1);
                date2 = simpleDateFormat.parse(time2);
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
            //3.判断日期不为空情况下
            if (date1 != null && date2 != null) {
                // 4.获取相差的时间，超出int范围时取边界值以保持正负
                long diff = date1.getTime() - date2.getTime();
                // The result is the millisecond difference clamped into int range: times one hour
                // apart give ±3600000, while gaps beyond about 24.8 days become Integer.MIN_VALUE
                // or MAX_VALUE, so only the sign is reliable.
                difTime = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, diff));
            }
        }
        return difTime;
    }

    public static Calendar str2Calendar(String date, String format) {
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat format1 = new SimpleDateFormat(format, Locale.getDefault());
            // If parsing fails, the error is logged and the Calendar keeps the current time
            // instead of signalling the failure.
            calendar.setTime(format1.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }
}
