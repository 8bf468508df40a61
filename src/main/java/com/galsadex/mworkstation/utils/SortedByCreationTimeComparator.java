/*
 * Orders Emergency records by start time, newest first unless setTimeAsc(true) is called. Each
 * record's time string comes from the JSON of its offline medical entity when one is attached,
 * otherwise from its own createTime. The string is then parsed with a single shared formatter.
 */
package com.galsadex.mworkstation.utils;

import android.text.TextUtils;

import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.OfflineMedicalEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按照创建时间进行排序的比较类，实现Comparator接口，实现compare方法
 */
public class SortedByCreationTimeComparator implements Comparator<Emergency> {

    /**
     * The pattern yyyy-MM-dd HH:mm:ss is applied once in the constructor and reused by every
     * compare call.
     */
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * false by default, which negates the ascending result so later times sort first.
     */
    private boolean timeAsc = false;

    public SortedByCreationTimeComparator() {
        mSimpleDateFormat = (SimpleDateFormat)SimpleDateFormat.getInstance();
        mSimpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
    }

    public void setTimeAsc(boolean timeAsc) {
        this.timeAsc = timeAsc;
    }

    @Override
    public int compare(Emergency e1, Emergency e2) {

        String s1 = getEmergencyCreateTime(e1);
        String s2 = getEmergencyCreateTime(e2);

        // A missing or unparseable time sorts after every valid time, whatever the order.
        Date date1 = parseTime(s1);
        Date date2 = parseTime(s2);
        if (date1 == null || date2 == null) {
            // Both null compare as equal; only date1 null returns 1, putting e1 later; only date2
            // null returns -1.
            return date1 == null ? (date2 == null ? 0 : 1) : -1;
        } else {
            {
                //4.比较相差的时间
                long diffTime = date1.getTime() - date2.getTime();
                int result = 0;

                // The difference is reduced to its sign rather than cast to int, which would
                // overflow for gaps longer than about 24.8 days.
                if(diffTime<0){
                    result = -1;
                }else if(diffTime>0){
                    result = 1;
                }else{
                    result = 0;
                }
                // With the default descending order, e1 at 10:00 and e2 at 09:00 give a positive
                // difference and result 1, which is returned as -1, so e1 comes first.
                return timeAsc?result:-result;
            }
        }
    }

    private Date parseTime(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            return mSimpleDateFormat.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getEmergencyCreateTime(Emergency em) {
        String createTime = em.getCreateTime();

        // The offline entity's StartTime takes precedence over createTime; if its JSON is
        // unreadable or lacks StartTime, the exception is logged and createTime is kept.
        if (em.getOfflineMedicalEntity() != null) {
            OfflineMedicalEntity ome = em.getOfflineMedicalEntity();
            try {
                JSONObject jsonObject = new JSONObject(ome.getJson());
                createTime = jsonObject.getString("StartTime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return createTime;
    }
}
