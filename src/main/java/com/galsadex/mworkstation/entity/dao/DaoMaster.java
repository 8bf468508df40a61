/*
 * Ties together the 24 entity DAOs of one SQLite schema at version 23. The constructor registers
 * each DAO class with AbstractDaoMaster, which builds the config map that newSession passes to
 * every DaoSession. createAllTables and dropAllTables call each DAO's static table method in one
 * fixed order, and the nested OpenHelper runs createAllTables when the database is first created.
 * DevOpenHelper responds to any version upgrade by dropping and recreating every table, so all
 * stored rows are lost. A new entity needs a line in each of the three lists: createAllTables,
 * dropAllTables and the constructor.
 */
package com.galsadex.mworkstation.entity.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 23): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and the base master. Raising it sends an existing database
     * stored at a lower version through onUpgrade the next time it is opened.
     */
    public static final int SCHEMA_VERSION = 23;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, tables that already exist are skipped, so this can run against a
        // partly built database; onCreate passes false.
        CallUploadUrlDao.createTable(db, ifNotExists);
        ContentDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        DoctorDao.createTable(db, ifNotExists);
        FailSosMsgDao.createTable(db, ifNotExists);
        MonitorDao.createTable(db, ifNotExists);
        Mp3Dao.createTable(db, ifNotExists);
        Mp4Dao.createTable(db, ifNotExists);
        PictureDao.createTable(db, ifNotExists);
        SosMsgDao.createTable(db, ifNotExists);
        UnReadMessagesDao.createTable(db, ifNotExists);
        CreateTypeItemEntityDao.createTable(db, ifNotExists);
        DeviceBindToEmergencyEntityDao.createTable(db, ifNotExists);
        EmergencyDao.createTable(db, ifNotExists);
        EmergencyTypeColorDao.createTable(db, ifNotExists);
        EmergencyTypeColorVersionDao.createTable(db, ifNotExists);
        ManualInputEntityDao.createTable(db, ifNotExists);
        NetworkSwitchEntityDao.createTable(db, ifNotExists);
        OfflineMedicalEntityDao.createTable(db, ifNotExists);
        OfflineMedicalPathEntityDao.createTable(db, ifNotExists);
        OurDoctorDao.createTable(db, ifNotExists);
        PersonalInfoDao.createTable(db, ifNotExists);
        ScanHistoryEntityDao.createTable(db, ifNotExists);
        SimpleKeyValueDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, this also works when some tables are missing; DevOpenHelper passes
        // true.
        CallUploadUrlDao.dropTable(db, ifExists);
        ContentDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        DoctorDao.dropTable(db, ifExists);
        FailSosMsgDao.dropTable(db, ifExists);
        MonitorDao.dropTable(db, ifExists);
        Mp3Dao.dropTable(db, ifExists);
        Mp4Dao.dropTable(db, ifExists);
        PictureDao.dropTable(db, ifExists);
        SosMsgDao.dropTable(db, ifExists);
        UnReadMessagesDao.dropTable(db, ifExists);
        CreateTypeItemEntityDao.dropTable(db, ifExists);
        DeviceBindToEmergencyEntityDao.dropTable(db, ifExists);
        EmergencyDao.dropTable(db, ifExists);
        EmergencyTypeColorDao.dropTable(db, ifExists);
        EmergencyTypeColorVersionDao.dropTable(db, ifExists);
        ManualInputEntityDao.dropTable(db, ifExists);
        NetworkSwitchEntityDao.dropTable(db, ifExists);
        OfflineMedicalEntityDao.dropTable(db, ifExists);
        OfflineMedicalPathEntityDao.dropTable(db, ifExists);
        OurDoctorDao.dropTable(db, ifExists);
        PersonalInfoDao.dropTable(db, ifExists);
        ScanHistoryEntityDao.dropTable(db, ifExists);
        SimpleKeyValueDao.dropTable(db, ifExists);
    }
    
    /** 
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Goes through DevOpenHelper, so any schema version change wipes all tables. getWritableDb
        // runs onCreate or onUpgrade as needed before the session is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's StandardDatabase adapter so both
        // constructors share the registration below.
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        // The base class records the version, and each registerDaoClass call adds that DAO's
        // config to daoConfigMap, which every session later reads.
        super(db, SCHEMA_VERSION);
        registerDaoClass(CallUploadUrlDao.class);
        registerDaoClass(ContentDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(DoctorDao.class);
        registerDaoClass(FailSosMsgDao.class);
        registerDaoClass(MonitorDao.class);
        registerDaoClass(Mp3Dao.class);
        registerDaoClass(Mp4Dao.class);
        registerDaoClass(PictureDao.class);
        registerDaoClass(SosMsgDao.class);
        registerDaoClass(UnReadMessagesDao.class);
        registerDaoClass(CreateTypeItemEntityDao.class);
        registerDaoClass(DeviceBindToEmergencyEntityDao.class);
        registerDaoClass(EmergencyDao.class);
        registerDaoClass(EmergencyTypeColorDao.class);
        registerDaoClass(EmergencyTypeColorVersionDao.class);
        registerDaoClass(ManualInputEntityDao.class);
        registerDaoClass(NetworkSwitchEntityDao.class);
        registerDaoClass(OfflineMedicalEntityDao.class);
        registerDaoClass(OfflineMedicalPathEntityDao.class);
        registerDaoClass(OurDoctorDao.class);
        registerDaoClass(PersonalInfoDao.class);
        registerDaoClass(ScanHistoryEntityDao.class);
        registerDaoClass(SimpleKeyValueDao.class);
    }
    
    public DaoSession newSession() {
        // Session identity scope means that, within one session, loading the same key twice
        // returns the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope; for example, IdentityScopeType.None gives a
        // fresh object on every load.
        return new DaoSession(db, type, daoConfigMap);
    }
    
    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The helper compares SCHEMA_VERSION with the version stored in the database file to
            // decide whether to call onCreate, onUpgrade or neither.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because a brand-new database should hold none of these tables, so an
            // existing one surfaces as an error instead of being skipped.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Logs both versions, for example "from version 22 to 23".
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The drop must come first, because onCreate then calls createAllTables with false,
            // which fails if any table still exists.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
