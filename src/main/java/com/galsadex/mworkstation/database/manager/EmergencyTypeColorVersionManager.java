/*
 * Stores one color-table version number per hospital, using the hospital id from
 * SharedPreferencesHelper. Readers get -1 when nothing is stored. The save method overwrites the
 * current hospital's row when one exists and otherwise creates a new entity.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.EmergencyTypeColorVersion;
import com.galsadex.mworkstation.entity.dao.EmergencyTypeColorVersionDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import org.greenrobot.greendao.AbstractDao;

public class EmergencyTypeColorVersionManager {

    private static final String TAG = EmergencyTypeColorManager.class.getSimpleName();

    private static DBManager<EmergencyTypeColorVersion, String> dao;

    public static DBManager<EmergencyTypeColorVersion, String> getDao() {
        if (dao == null) {
            dao = new DBManager<EmergencyTypeColorVersion, String>() {
                @Override
                public AbstractDao<EmergencyTypeColorVersion, String> getAbstractDao() {
                    return MyApplication.getDaoSession().getEmergencyTypeColorVersionDao();
                }
            };
        }
        return dao;
    }

    /**
     * Filters on the preference hospital id; the query is built to give a single row or null.
     */
    private static EmergencyTypeColorVersion getVersionByHospital() {
        return getDao().queryBuilder()
                .where(EmergencyTypeColorVersionDao.Properties.HospitalId.eq(SharedPreferencesHelper.getInstance().getHospitalId()))
                .build().unique();
    }

    public static int getVersionCodeByHospital() {
        EmergencyTypeColorVersion version = getVersionByHospital();
        if (version != null) {
            return version.getVersion();
        } else {
            // -1 signals that no version row exists for the current hospital.
            return -1;
        }
    }

    public static boolean saveVersionByHospital(int versionCode) {
        // Reusing the stored row keeps its key, so insertOrReplace overwrites that row instead of
        // adding a second one.
        EmergencyTypeColorVersion version = getVersionByHospital();
        if (version == null) {
            version = new EmergencyTypeColorVersion();
        }
        version.setVersion(versionCode);
        return getDao().insertOrReplace(version);
    }

}
