/*
 * Persists Emergency rows through a lazily created greenDAO DBManager, scoping them to the doctor
 * id stored in preferences and to a history flag. Inserts stamp the current doctor id, and for
 * lists an order index, before insert-or-replace. Reads filter by that doctor id and return null
 * when it is empty: one query is paged and newest first, the other unpaged in insertion order. The
 * key lookup, deletes and update apply no doctor filter.
 */
package com.galsadex.mworkstation.database.manager;

import android.text.TextUtils;
import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.dao.EmergencyDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class EmergencyManager {
    private static final String TAG = EmergencyManager.class.getSimpleName();
    private static DBManager<Emergency, Long> emergencyDao;

    public static DBManager<Emergency, Long> getEmergencyDao() {
        if (emergencyDao == null) {
            emergencyDao = new DBManager<Emergency, Long>() {
                @Override
                public AbstractDao<Emergency, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getEmergencyDao();
                }

            };
        }
        return emergencyDao;
    }

    public static Boolean insertEmergency(Emergency emergency, Boolean isHistory, String docid) {
        // A null ID is rejected before anything is written.
        if (emergency.getID() == null)
            return false;
        // Only true is applied; passing false leaves whatever history flag the object already
        // carries.
        if (isHistory) {
            emergency.setIsHistorry(true);
        }
        emergency.setCurrentDoctorId(docid);
        return getEmergencyDao().insertOrReplace(emergency);
    }

    public static Boolean insertEmergencys(List<Emergency> emergencies, Boolean isHistory) {
        String mDocid = SharedPreferencesHelper.getInstance().getDocid();
        if (emergencies == null || emergencies.size() <= 0)
            return false;
        try {
            for (int i = 0; i < emergencies.size(); i++) {
                Emergency emergency = emergencies.get(i);
                emergency.setIsHistorry(isHistory);
                emergency.setCurrentDoctorId(mDocid);
                // The list index becomes OrderId, which the unpaged query sorts by, e.g. the third
                // item gets 2 and comes back third.
                emergency.setOrderId(i);
            }
            // All rows are written in one transaction; any exception is logged and reported as
            // false.
            getEmergencyDao().insertOrReplaceInTx(emergencies);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
        return true;
    }

    /**
     * 分页
     *
     * @param offset
     * @param isHistory
     * @return
     */
    public static List<Emergency> queryEmergencys(int offset, Boolean isHistory) {
        String mDocid = SharedPreferencesHelper.getInstance().getDocid();
        // Pages hold 20 rows and offset counts pages, not rows: offset 2 skips 40 rows and returns
        // rows 41 to 60, newest CreateTime first.
        if (!TextUtils.isEmpty(mDocid))
            return getEmergencyDao().queryBuilder().where(
                    EmergencyDao.Properties.CurrentDoctorId.eq(mDocid),
                    EmergencyDao.Properties.IsHistorry.eq(isHistory)).offset(offset * 20).limit(20).orderDesc(EmergencyDao.Properties.CreateTime).build().list();
        // Null, not an empty list, when no doctor id is stored.
        return null;
    }

    public static List<Emergency> queryEmergencys(Boolean isHistory) {
        String mDocid = SharedPreferencesHelper.getInstance().getDocid();
        // Logs the doctor id at error level on every call.
        Log.e("myDocid", "docid : " + mDocid);
        // Sorted by OrderId, the list position assigned by insertEmergencys.
        if (!TextUtils.isEmpty(mDocid))
            return getEmergencyDao().queryBuilder().where(
                    EmergencyDao.Properties.CurrentDoctorId.eq(mDocid),
                    EmergencyDao.Properties.IsHistorry.eq(isHistory)).orderAsc(EmergencyDao.Properties.OrderId).build().list();
        return null;
    }

    public static Emergency queryEmergency(long emergencyId) {
        String mDocid = SharedPreferencesHelper.getInstance().getDocid();
        if (!TextUtils.isEmpty(mDocid)){
            // Combines the ID with the current doctor, so a row stored under another doctor id
            // gives null.
            return getEmergencyDao().queryBuilder()
                    .where(EmergencyDao.Properties.CurrentDoctorId.eq(mDocid),
                            EmergencyDao.Properties.ID.eq(emergencyId)).build().unique();
        }
        return null;
    }

    public static int queryIsDisturb(Long eId) {
        // Loads by key without the doctor filter; a missing row gives 0.
        Emergency emergency = getEmergencyDao().load(eId);
        if (emergency != null) {
            return emergency.getRemind();
        } else {
            return 0;
        }
    }

    /**
     * Deletes the given rows in one transaction.
     */
    public static Boolean deletCurrentSoss(List<Emergency> emergencies) {
        return getEmergencyDao().deleteInTx(emergencies);
    }

    public static Boolean delete(Emergency emergency) {
        return getEmergencyDao().delete(emergency);
    }

    /**
     * Removes every Emergency row, for all doctors and both history states.
     */
    public static Boolean deleteAll() {
        return getEmergencyDao().deleteAll();
    }

    public static Boolean update(Emergency emergency) {
        return getEmergencyDao().update(emergency);
    }

}
