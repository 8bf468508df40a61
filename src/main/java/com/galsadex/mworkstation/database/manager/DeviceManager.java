/*
 * Lazily creates, on its first call, one DBManager for Device rows with Long keys, backed by the
 * DAO from the application's greenDAO session, and hands back the same instance afterwards.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.Device;

import org.greenrobot.greendao.AbstractDao;

public class DeviceManager {
    private static final String TAG = "DeviceManager";
    private static DBManager<Device, Long> deviceDao;

    public static DBManager<Device, Long> getDeviceDao(){
        if (deviceDao == null) {
            deviceDao = new DBManager<Device, Long>() {
                @Override
                public AbstractDao<Device, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getDeviceDao();
                }

            };
        }
        return deviceDao;
    }

}
