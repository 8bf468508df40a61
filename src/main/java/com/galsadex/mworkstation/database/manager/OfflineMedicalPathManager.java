/*
 * Keeps one row per hospital holding the local offline medical package path and its version. Every
 * method reads that row with getEntity, keyed by the hospital id from SharedPreferencesHelper.
 * save updates the row in place when it exists and otherwise inserts a new one with the id parsed
 * as a number.
 */
package com.galsadex.mworkstation.database.manager;

import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.OfflineMedicalPathEntity;
import com.galsadex.mworkstation.entity.dao.OfflineMedicalPathEntityDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import org.greenrobot.greendao.AbstractDao;

/**
 * 记录离线病历包的路径和版本信息
 */
public class OfflineMedicalPathManager {

    private static final String TAG = OfflineMedicalPathManager.class.getSimpleName();
    private static DBManager<OfflineMedicalPathEntity, Long> manager;

    /**
     * Created on the first call and cached in the static field.
     */
    public static DBManager<OfflineMedicalPathEntity, Long> getManager() {
        if (manager == null) {
            manager = new DBManager<OfflineMedicalPathEntity, Long>() {
                @Override
                public AbstractDao<OfflineMedicalPathEntity, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getOfflineMedicalPathEntityDao();
                }
            };
        }
        return manager;
    }

    public static String getLocalOfflineMedicalVersion() {
        OfflineMedicalPathEntity entity = getEntity();
        // null means no package has been recorded for the current hospital.
        return entity == null ? null : entity.getVersion();
    }

    public static boolean save(String path, String version) {
        OfflineMedicalPathEntity entity = getEntity();
        // An existing row is updated in place, so the hospital id never needs parsing on this
        // path.
        if (entity != null) {
            // 更新版本号,路径
            entity.setPath(path);
            entity.setVersion(version);
            return getManager().update(entity);
        }
        Long hospitalId;
        try {
            // For example "12" becomes 12; a null or non-numeric id throws NumberFormatException,
            // which is logged and returns false without writing.
            hospitalId = Long.parseLong(SharedPreferencesHelper.getInstance().getHospitalId());
        } catch (NumberFormatException e) {
            Log.e(TAG, "save: " + e.toString());
            return false;
        }
        // Arguments go in the order hospital id, path, version.
        OfflineMedicalPathEntity newEntity = new OfflineMedicalPathEntity(hospitalId, path, version);
        return getManager().insert(newEntity);
    }

    public static String getPath() {
        OfflineMedicalPathEntity entity = getEntity();
        return entity != null ? entity.getPath() : null;
    }

    public static OfflineMedicalPathEntity getEntity() {
        // Compared as the raw preference string, whereas save parses it to Long before storing.
        String hospitalId = SharedPreferencesHelper.getInstance().getHospitalId();
        return getManager().queryBuilder()
                .where(OfflineMedicalPathEntityDao.Properties.HospitalId.eq(hospitalId))
                .build().unique();
    }
}
