package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.ScanHistoryEntity;
import com.galsadex.mworkstation.entity.dao.ScanHistoryEntityDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * The devices the logged-in doctor has scanned and validated.
 */
public class ScanHistoryManager {

    private static final String TAG = "ScanHistoryManager";

    private static DBManager<ScanHistoryEntity, Long> scanHistoryDao;

    public static DBManager<ScanHistoryEntity, Long> getScanHistoryDao() {
        if (scanHistoryDao == null) {
            scanHistoryDao = new DBManager<ScanHistoryEntity, Long>() {
                @Override
                public AbstractDao<ScanHistoryEntity, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getScanHistoryEntityDao();
                }
            };
        }
        return scanHistoryDao;
    }

    /** Stores the device for the logged-in doctor; false when it is already in the list. */
    public static boolean insertScanHistory(ScanHistoryEntity entity) {
        String docid = SharedPreferencesHelper.getInstance().getDocid();
        entity.setDocid(docid);
        long count = getScanHistoryDao().queryBuilder()
                .where(ScanHistoryEntityDao.Properties.DeivceId.eq(entity.getDeivceId()),
                        ScanHistoryEntityDao.Properties.Docid.eq(docid))
                .count();
        if (count > 0) {
            return false;
        }
        return getScanHistoryDao().insert(entity);
    }

    public static List<ScanHistoryEntity> queryScanHistorys() {
        return getScanHistoryDao().queryBuilder()
                .where(ScanHistoryEntityDao.Properties.Docid.eq(SharedPreferencesHelper.getInstance().getDocid()))
                .list();
    }

    public static List<ScanHistoryEntity> queryScanHistoryByDefault(boolean isDefault) {
        return getScanHistoryDao().queryBuilder()
                .where(ScanHistoryEntityDao.Properties.Docid.eq(SharedPreferencesHelper.getInstance().getDocid()),
                        ScanHistoryEntityDao.Properties.IsDefault.eq(isDefault))
                .list();
    }

    public static boolean deleteByDeviceId(String deviceId) {
        List<ScanHistoryEntity> list = getScanHistoryDao().queryBuilder()
                .where(ScanHistoryEntityDao.Properties.DeivceId.eq(deviceId),
                        ScanHistoryEntityDao.Properties.Docid.eq(SharedPreferencesHelper.getInstance().getDocid()))
                .list();
        return getScanHistoryDao().deleteInTx(list);
    }
}
