/*
 * Hands out one cached DBManager for Monitor records, created on first request. Its DAO comes from
 * the application's DAO session.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.Monitor;

import org.greenrobot.greendao.AbstractDao;

public class MonitorManager {

    private static final String TAG = "MonitorManager";

    private static DBManager<Monitor, Long> monitorDao;

    /**
     * Created on the first call; the DAO is fetched from MyApplication each time getAbstractDao
     * runs.
     */
    public static DBManager<Monitor, Long> getMonitorDao() {
        if (monitorDao == null) {
            monitorDao = new DBManager<Monitor, Long>() {
                @Override
                public AbstractDao<Monitor, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getMonitorDao();
                }
            };
        }
        return monitorDao;
    }
}
