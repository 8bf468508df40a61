/*
 * Records device numbers that the user enters by hand, one row per device number and doctor.
 * insertOrUpdate fills in defaults, the current time and the current doctor id. It then moves the
 * entity to the front of the bound-device list in MyApplication and writes it. Queries return a
 * doctor's entries with the most recently used first.
 */
package com.galsadex.mworkstation.database.manager;

import android.text.TextUtils;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.ManualInputEntity;
import com.galsadex.mworkstation.entity.dao.ManualInputEntityDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class ManualInputManager {

    private static final String TAG = "ManualInputManager";
    private static DBManager<ManualInputEntity, Long> manualInputDao;

    /**
     * Created on the first call and cached in the static field.
     */
    public static DBManager<ManualInputEntity, Long> getManualInputDao() {
        if (manualInputDao == null) {
            manualInputDao = new DBManager<ManualInputEntity, Long>() {
                @Override
                public AbstractDao<ManualInputEntity, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getManualInputEntityDao();
                }
            };
        }
        return manualInputDao;
    }

    /**
     * Matches both the device number and the doc id of the given entity; gives null when no row
     * matches.
     */
    public static ManualInputEntity query(ManualInputEntity entity) {
        return getManualInputDao().queryBuilder()
                .where(ManualInputEntityDao.Properties.DeviceNumber.eq(entity.getDeviceNumber()),
                        ManualInputEntityDao.Properties.DocId.eq(entity.getDocId()))
                .build().unique();
    }

    public static boolean insertOrUpdate(ManualInputEntity manualInputEntity) {
        // An empty or null name is replaced by a fixed default name before saving.
        if (TextUtils.isEmpty(manualInputEntity.getDeviceName())) {
            manualInputEntity.setDeviceName("扁鹊飞救");
        }
        manualInputEntity.setLastOperateTime(System.currentTimeMillis()); // 更新最后操作时间
        // The doc id is overwritten with the current doctor's, so the query below is scoped to
        // that doctor.
        manualInputEntity.setDocId(SharedPreferencesHelper.getInstance().getDocid()); // 更新docId

        // The in-memory list changes before the database write and regardless of its outcome.
        insertOrUpdateEntityToList(manualInputEntity);

        ManualInputEntity entity = query(manualInputEntity);
        // Because lastOperateTime was just set to now, a stored time of 1000 against a new one of
        // 2000 makes flag false and triggers an update; false is returned only when both name and
        // time already match.
        if (entity != null) {
            //判断当前号码的属性是否一致，一致则表示为重复设置号码
            boolean flag = entity.getDeviceName().equals(manualInputEntity.getDeviceName()) &&
                    entity.getLastOperateTime() == manualInputEntity.getLastOperateTime();
            if (!flag) {
                entity.setDeviceName(manualInputEntity.getDeviceName());
                entity.setLastOperateTime(manualInputEntity.getLastOperateTime());
                return getManualInputDao().update(entity);
            }
            return false;
        } else {
            // No stored row for this number and doctor, so a new one is inserted.
            return getManualInputDao().insert(manualInputEntity);
        }
    }

    public static List<ManualInputEntity> queryByDocId(String docId) {
        // Newest first, so the last used number heads the result.
        return getManualInputDao().queryBuilder()
                .where(ManualInputEntityDao.Properties.DocId.eq(docId))
                .orderDesc(ManualInputEntityDao.Properties.LastOperateTime)
                .build().list();
    }

    //把新的设备号码更新到设备列表
    private static synchronized void insertOrUpdateEntityToList(ManualInputEntity manualInputEntity) {
        // Drops every entry with the same device number, then puts the new one at index 0; for
        // example [A:111, B:222] plus a new 222 becomes [new 222, A:111]. Being static
        // synchronized, this only excludes other code that holds the same class lock.
        List<ManualInputEntity> deviceList = MyApplication.getInstance().getBindDeviceList();
        //避免可能的ConcurrentModificationException
        Iterator<ManualInputEntity> iterator = deviceList.iterator();
        while (iterator.hasNext()) {
            ManualInputEntity entity = iterator.next();
            if (entity.getDeviceNumber().equals(manualInputEntity.getDeviceNumber())) {
                iterator.remove();
            }
        }
        //总是往0插入,确保最新的在列表最前面
        deviceList.add(0, manualInputEntity);
    }
}
