/*
 * Keeps the emergency type colors of the current hospital in a local table, through a DBManager
 * that is created once and cached. The hospital is always the id read from
 * SharedPreferencesHelper, never a field of the entities passed in. updateColors replaces that
 * hospital's colors: it first removes the stored rows via deleteByHospital, which reads them with
 * getColorByHospital, and then inserts or replaces the new list.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.EmergencyTypeColor;
import com.galsadex.mworkstation.entity.dao.EmergencyTypeColorDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class EmergencyTypeColorManager {

    private static final String TAG = "EmergencyTypeColorManager";

    private static DBManager<EmergencyTypeColor, Long> dao;

    /**
     * Created on the first call and kept in the static field; the anonymous DBManager asks
     * MyApplication for the DAO session each time getAbstractDao runs.
     */
    public static DBManager<EmergencyTypeColor, Long> getDao() {
        if (dao == null) {
            dao = new DBManager<EmergencyTypeColor, Long>() {
                @Override
                public AbstractDao<EmergencyTypeColor, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getEmergencyTypeColorDao();
                }
            };
        }
        return dao;
    }

    public static boolean updateColors(List<EmergencyTypeColor> emergencyTypeColors) {
        // A null or empty list returns false before anything is deleted, so the stored colors stay
        // as they were.
        if (emergencyTypeColors == null || emergencyTypeColors.isEmpty()) {
            return false;
        }
        // Its result is ignored, so the insert runs even when the delete reports failure.
        deleteByHospital();
        return getDao().insertOrReplaceInTx(emergencyTypeColors);
    }

    public static List<EmergencyTypeColor> getColorByHospital() {
        return getDao().queryBuilder()
                .where(EmergencyTypeColorDao.Properties.HospitalId.eq(SharedPreferencesHelper.getInstance().getHospitalId()))
                .build().list();
    }

    public static boolean deleteByHospital() {
        List<EmergencyTypeColor> colors = getColorByHospital();
        // No stored rows counts as a successful delete.
        if (colors.isEmpty()) {
            return true;
        }
        return getDao().deleteInTx(colors);
    }

}
