/*
 * Opens the app's greenDAO database and handles schema version changes by passing a fixed list of
 * DAO classes to MigrationHelper. DaoManager creates it with the database name and a null cursor
 * factory, then calls getWritableDatabase. That call is the point at which Android runs onUpgrade,
 * when the stored version is lower than the schema version DaoMaster.OpenHelper reports.
 */
package com.galsadex.mworkstation.database.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galsadex.mworkstation.entity.dao.CallUploadUrlDao;
import com.galsadex.mworkstation.entity.dao.ContentDao;
import com.galsadex.mworkstation.entity.dao.CreateTypeItemEntityDao;
import com.galsadex.mworkstation.entity.dao.DaoMaster;
import com.galsadex.mworkstation.entity.dao.DeviceBindToEmergencyEntityDao;
import com.galsadex.mworkstation.entity.dao.DeviceDao;
import com.galsadex.mworkstation.entity.dao.DoctorDao;
import com.galsadex.mworkstation.entity.dao.EmergencyDao;
import com.galsadex.mworkstation.entity.dao.EmergencyTypeColorDao;
import com.galsadex.mworkstation.entity.dao.EmergencyTypeColorVersionDao;
import com.galsadex.mworkstation.entity.dao.FailSosMsgDao;
import com.galsadex.mworkstation.entity.dao.ManualInputEntityDao;
import com.galsadex.mworkstation.entity.dao.MonitorDao;
import com.galsadex.mworkstation.entity.dao.Mp3Dao;
import com.galsadex.mworkstation.entity.dao.Mp4Dao;
import com.galsadex.mworkstation.entity.dao.NetworkSwitchEntityDao;
import com.galsadex.mworkstation.entity.dao.OfflineMedicalEntityDao;
import com.galsadex.mworkstation.entity.dao.OfflineMedicalPathEntityDao;
import com.galsadex.mworkstation.entity.dao.OurDoctorDao;
import com.galsadex.mworkstation.entity.dao.PersonalInfoDao;
import com.galsadex.mworkstation.entity.dao.PictureDao;
import com.galsadex.mworkstation.entity.dao.ScanHistoryEntityDao;
import com.galsadex.mworkstation.entity.dao.SimpleKeyValueDao;
import com.galsadex.mworkstation.entity.dao.SosMsgDao;
import com.galsadex.mworkstation.entity.dao.UnReadMessagesDao;

/**
 * Intro:方法升级
 */
public class IncreaseUpdateHelper extends DaoMaster.OpenHelper {

    private final Context context;

    public IncreaseUpdateHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
           // DaoMaster.OpenHelper supplies the schema version and an onCreate that builds the
           // tables for a new database.
           super(context, name, factory);
        this.context=context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are only logged; the same migration runs whichever versions
        // are involved.
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by migrating all tables data");
        // Only the DAO classes named in this call are passed to MigrationHelper.migrate. A new
        // entity's DAO must be added here as well, otherwise its table is not handed to the
        // migration. SQLiteOpenHelper runs onUpgrade inside a transaction, so the new version is
        // recorded only if this call returns without throwing.
        MigrationHelper.migrate(db,
                EmergencyDao.class,
                ScanHistoryEntityDao.class,
                ContentDao.class,
                DoctorDao.class
                , DeviceDao.class
                , FailSosMsgDao.class
                , ManualInputEntityDao.class
                , MonitorDao.class
                , Mp3Dao.class
                , Mp4Dao.class
                , OurDoctorDao.class
                , PersonalInfoDao.class
                , PictureDao.class
                , SosMsgDao.class
                , UnReadMessagesDao.class,
                DeviceBindToEmergencyEntityDao.class,
                CreateTypeItemEntityDao.class,
                OfflineMedicalPathEntityDao.class,
                OfflineMedicalEntityDao.class,
                EmergencyTypeColorDao.class,
                EmergencyTypeColorVersionDao.class,
                CallUploadUrlDao.class,
                SimpleKeyValueDao.class,
                NetworkSwitchEntityDao.class           //网络开关表
        );
    }

}
