/*
 * Keeps one greenDAO entry point to the "Emergency.db" database for the whole process. getInstance
 * creates the single DaoManager on first use, getDaoMaster opens the database through
 * IncreaseUpdateHelper once, and getDaoSession builds one cached session from that master.
 * closeDataBase closes the helper and drops the cached master and session, so the next
 * getDaoSession opens everything again. dropDataBase empties the tables reached through the
 * manager classes and resets related state held in MyApplication, but leaves the schema in place.
 */
package com.galsadex.mworkstation.database.util;

import android.content.Context;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.database.manager.ContentManager;
import com.galsadex.mworkstation.database.manager.DeviceManager;
import com.galsadex.mworkstation.database.manager.DoctorManager;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.database.manager.FailSosMsgManager;
import com.galsadex.mworkstation.database.manager.ManualInputManager;
import com.galsadex.mworkstation.database.manager.MonitorManager;
import com.galsadex.mworkstation.database.manager.Mp3Manager;
import com.galsadex.mworkstation.database.manager.Mp4Manager;
import com.galsadex.mworkstation.database.manager.OurDoctorManager;
import com.galsadex.mworkstation.database.manager.PersonalInfoManager;
import com.galsadex.mworkstation.database.manager.PictureManager;
import com.galsadex.mworkstation.database.manager.ScanHistoryManager;
import com.galsadex.mworkstation.database.manager.SosMsgManager;
import com.galsadex.mworkstation.database.manager.UnReadMessagesManager;
import com.galsadex.mworkstation.entity.dao.DaoMaster;
import com.galsadex.mworkstation.entity.dao.DaoSession;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 管理数据库相关
 * DaoMaster getter
 * DaoSession getter
 * 数据库配置相关：开关查询日志, 关闭数据库, clear session, 清空表内容
 */
public class DaoManager {
    private static final String TAG = "DaoManager";
    private DaoMaster.OpenHelper mHelper;           // open
    private static final String DB_NAME = "Emergency.db";    // 数据库名字

    /**
     * volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile DaoManager mDaoManager = null;
    private static DaoMaster mDaoMaster = null;
    private DaoSession mDaoSession = null;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (mDaoManager == null) {
            synchronized (DaoManager.class) {
                if (mDaoManager == null) {
                    mDaoManager = new DaoManager();
                }
            }
        }
        return mDaoManager;
    }
    /**
     * 取得DaoMaster
     * @param context
     * @return
     */
    public DaoMaster getDaoMaster(Context context) {
        // Once built, the same master is returned whatever context later calls pass in.
        if (mDaoMaster == null) {
            //使用方法处理升级
            mHelper = new IncreaseUpdateHelper(context, DB_NAME, null);
            // getWritableDatabase creates or opens the file, and SQLiteOpenHelper calls onCreate
            // or IncreaseUpdateHelper.onUpgrade when the stored schema version needs it.
            mDaoMaster = new DaoMaster(mHelper.getWritableDatabase());
        }
        return mDaoMaster;
    }

    /**
     * 取得DaoSession
     * @param context
     * @return
     */
    public DaoSession getDaoSession(Context context) {
        if (mDaoSession == null) {
            if (mDaoMaster == null) {
               // The application context is passed, so the helper does not keep a reference to a
               // shorter-lived context such as an Activity.
               mDaoMaster = getDaoMaster(context.getApplicationContext());
            }

            // The session is created once and cached, so all callers share its identity scope
            // until clearDaoSession empties and drops it.
            mDaoSession = mDaoMaster.newSession();
        }
        return mDaoSession;
    }

    //开启或关闭查询日志的打印
    public void setDebug(boolean debug){
        // These are static greenDAO flags, so they switch SQL and bound-value logging for every
        // query builder in the process.
        QueryBuilder.LOG_SQL = debug;
        QueryBuilder.LOG_VALUES = debug;
    }

    /**
     * 关闭并清除数据库相关
     */
    public void closeDataBase() {
        // closeHelper also nulls mDaoMaster, so a later getDaoSession reopens the database and
        // then builds a new session from it.
        closeHelper();
        clearDaoSession();
    }

    /**
     * 清除session
     */
    private void clearDaoSession() {
        if (mDaoSession != null) {
            mDaoSession.clear();
            mDaoSession = null;
        }
    }

    /**
     * 关闭 帮助
     */
    private void closeHelper() {
        // If the helper was never opened or is already closed, nothing is closed here and
        // mDaoMaster is left as it is.
        if (mHelper != null) {
            mHelper.close();
            mHelper = null;
            mDaoMaster = null;
        }
    }


    /**
     * 已删所有内容，未删除表。
     */
    public void dropDataBase(){
        // deleteAll removes rows but keeps each table, so the schema and its version stay
        // unchanged.
        DoctorManager.getDoctorDao().deleteAll();
        EmergencyManager.getEmergencyDao().deleteAll();
        FailSosMsgManager.getFailSosMsgDao().deleteAll();
        MonitorManager.getMonitorDao().deleteAll();
        Mp3Manager.getmp3Dao().deleteAll();
        Mp4Manager.getmp4Dao().deleteAll();
        DeviceManager.getDeviceDao().deleteAll();
        OurDoctorManager.getOurDoctorDao().deleteAll();
        ContentManager.getContentDao().deleteAll();
        PictureManager.getpictureDao().deleteAll();
        SosMsgManager.getSosMsgDao().deleteAll();
        UnReadMessagesManager.getUnReadMessagesDao().deleteAll();//删除未读消息
        // deleteAll does not touch state held in MyApplication, so the unread flag and the
        // bound-device list are reset separately here.
        MyApplication.getInstance().clearEmergencyNotRead();//清除急救未读状态
        PersonalInfoManager.getPersonalInfoDao().deleteAll();
        ManualInputManager.getManualInputDao().deleteAll();
        //扫描历史
        ScanHistoryManager.getScanHistoryDao().deleteAll();
        MyApplication.getInstance().getBindDeviceList().clear();
    }

}
