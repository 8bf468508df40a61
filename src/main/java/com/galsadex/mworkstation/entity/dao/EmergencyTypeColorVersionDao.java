package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.EmergencyTypeColorVersion;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "EMERGENCY_TYPE_COLOR_VERSION".
*/
public class EmergencyTypeColorVersionDao extends AbstractDao<EmergencyTypeColorVersion, String> {

    public static final String TABLENAME = "EMERGENCY_TYPE_COLOR_VERSION";

    /**
     * Properties of entity EmergencyTypeColorVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property HospitalId = new Property(0, String.class, "hospitalId", true, "HOSPITAL_ID");
        public final static Property Version = new Property(1, int.class, "version", false, "VERSION");
    }


    public EmergencyTypeColorVersionDao(DaoConfig config) {
        super(config);
    }
    
    public EmergencyTypeColorVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EMERGENCY_TYPE_COLOR_VERSION\" (" + //
                "\"HOSPITAL_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: hospitalId
                "\"VERSION\" INTEGER NOT NULL );"); // 1: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMERGENCY_TYPE_COLOR_VERSION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EmergencyTypeColorVersion entity) {
        stmt.clearBindings();
 
        String hospitalId = entity.getHospitalId();
        if (hospitalId != null) {
            stmt.bindString(1, hospitalId);
        }
        stmt.bindLong(2, entity.getVersion());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EmergencyTypeColorVersion entity) {
        stmt.clearBindings();
 
        String hospitalId = entity.getHospitalId();
        if (hospitalId != null) {
            stmt.bindString(1, hospitalId);
        }
        stmt.bindLong(2, entity.getVersion());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EmergencyTypeColorVersion readEntity(Cursor cursor, int offset) {
        EmergencyTypeColorVersion entity = new EmergencyTypeColorVersion( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // hospitalId
            cursor.getInt(offset + 1) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EmergencyTypeColorVersion entity, int offset) {
        entity.setHospitalId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVersion(cursor.getInt(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(EmergencyTypeColorVersion entity, long rowId) {
        return entity.getHospitalId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(EmergencyTypeColorVersion entity) {
        if(entity != null) {
            return entity.getHospitalId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(EmergencyTypeColorVersion entity) {
        return entity.getHospitalId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
