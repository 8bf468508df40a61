/*
 * Records in greenDAO whether an item with a given Long id is bound to an emergency, through a
 * DBManager created on first use and reused afterwards.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.DeviceBindToEmergencyEntity;
import com.galsadex.mworkstation.entity.dao.DeviceBindToEmergencyEntityDao;

import org.greenrobot.greendao.AbstractDao;

public class DeviceBindToEmergencyManager {
    private static final String TAG = "DeviceBindToEmergencyMa";
    private static DBManager<DeviceBindToEmergencyEntity, Long> mDao;
    public static DBManager<DeviceBindToEmergencyEntity,Long> getDeviceBindToEmergencyDao(){
        if (mDao == null) {
            mDao = new DBManager<DeviceBindToEmergencyEntity, Long>() {
                @Override
                public AbstractDao<DeviceBindToEmergencyEntity, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getDeviceBindToEmergencyEntityDao();
                }

            };
        }
        return mDao;
    }

    /**
     * A missing row counts as not bound; otherwise the stored flag is returned.
     */
    public static boolean isDeviceAlreadBindToEmergency(long id){
        DeviceBindToEmergencyEntity entity = getDeviceBindToEmergencyDao().queryBuilder()
                .where(DeviceBindToEmergencyEntityDao.Properties.ID.eq(id)).build().unique();
        if(entity !=null){
            return entity.isAlreadyBind();
        }else {
            return false;
        }
    }

    public static boolean saveBindState(long id){
        // Writes a new row with the flag set to true through insert, not the insertOrReplace used
        // by other managers here; nothing in this class clears the flag.
        DeviceBindToEmergencyEntity entity = new DeviceBindToEmergencyEntity(id,true);
        return getDeviceBindToEmergencyDao().insert(entity);
    }
}
