/*
 * Saves offline medical records and lists them for the current doctor, newest update first. The
 * doctor id comes from SharedPreferencesHelper. save stamps the update time and chooses update or
 * insert by whether the id is set. The list can also be wrapped into Emergency objects for screens
 * that show emergencies.
 */
package com.galsadex.mworkstation.database.manager;

import android.text.TextUtils;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.OfflineMedicalEntity;
import com.galsadex.mworkstation.entity.dao.OfflineMedicalEntityDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class OfflineMedicalManager {

    private static final String TAG = "OfflineMedicalManager";

    /**
     * The JVM initializes this nested class on the first getManager call and only once, so the
     * DBManager is built lazily.
     */
    private static class InstanceHolder {
        private static final DBManager<OfflineMedicalEntity, Long> INSTANCE = new DBManager<OfflineMedicalEntity, Long>() {
            @Override
            public AbstractDao<OfflineMedicalEntity, Long> getAbstractDao() {
                return MyApplication.getDaoSession().getOfflineMedicalEntityDao();
            }
        };
    }

    public static DBManager<OfflineMedicalEntity, Long> getManager() {
        return InstanceHolder.INSTANCE;
    }

    public static boolean save(OfflineMedicalEntity entity) {
        // Stamped before either branch, so the record just saved sorts first in
        // getAllOfflineMedicalByDocid.
        entity.setUpdateTime(System.currentTimeMillis());
        // A null id means the entity has not been stored yet.
        if (entity.getId() != null) {
            return getManager().update(entity);
        } else {
            return getManager().insert(entity);
        }
    }

    public static List<OfflineMedicalEntity> getAllOfflineMedicalByDocid() {
        String docid = SharedPreferencesHelper.getInstance().getDocid();
        // An empty or null doctor id gives a new empty list without running a query.
        if (TextUtils.isEmpty(docid)) {
            return new ArrayList<>();
        }
        return getManager().queryBuilder()
                .where(OfflineMedicalEntityDao.Properties.Docid.eq(docid))
                .orderDesc(OfflineMedicalEntityDao.Properties.UpdateTime)
                .build().list();
    }

    public static List<Emergency> getAllOfflineMedicalByDocidInEmergency() {
        List<OfflineMedicalEntity> list = getAllOfflineMedicalByDocid();
        List<Emergency> result = new ArrayList<>();
        // Each entity goes into its own Emergency in the same order, so the newest-first sort is
        // kept.
        for (OfflineMedicalEntity entity : list) {
            Emergency e = new Emergency();
            e.setOfflineMedicalEntity(entity);
            result.add(e);
        }
        return result;
    }

    public static boolean deleteOfflineMedicalById(Long id) {
        // Deletes by primary key only; doctor scoping does not apply here.
        return getManager().deleteByKey(id);
    }

    private static OfflineMedicalEntity getOfflineMedicalById(Long id) {
        // Expects one row or null for a primary key.
        return getManager().queryBuilder()
                .where(OfflineMedicalEntityDao.Properties.Id.eq(id))
                .build().unique();
    }

}
