package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.OfflineMedicalPathEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "OFFLINE_MEDICAL_PATH_ENTITY".
*/
public class OfflineMedicalPathEntityDao extends AbstractDao<OfflineMedicalPathEntity, Long> {

    public static final String TABLENAME = "OFFLINE_MEDICAL_PATH_ENTITY";

    /**
     * Properties of entity OfflineMedicalPathEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property HospitalId = new Property(0, Long.class, "hospitalId", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Version = new Property(2, String.class, "version", false, "VERSION");
    }


    public OfflineMedicalPathEntityDao(DaoConfig config) {
        super(config);
    }
    
    public OfflineMedicalPathEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_MEDICAL_PATH_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: hospitalId
                "\"PATH\" TEXT," + // 1: path
                "\"VERSION\" TEXT);"); // 2: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_MEDICAL_PATH_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineMedicalPathEntity entity) {
        stmt.clearBindings();
 
        Long hospitalId = entity.getHospitalId();
        if (hospitalId != null) {
            stmt.bindLong(1, hospitalId);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(3, version);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineMedicalPathEntity entity) {
        stmt.clearBindings();
 
        Long hospitalId = entity.getHospitalId();
        if (hospitalId != null) {
            stmt.bindLong(1, hospitalId);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(3, version);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OfflineMedicalPathEntity readEntity(Cursor cursor, int offset) {
        OfflineMedicalPathEntity entity = new OfflineMedicalPathEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // hospitalId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OfflineMedicalPathEntity entity, int offset) {
        entity.setHospitalId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OfflineMedicalPathEntity entity, long rowId) {
        entity.setHospitalId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OfflineMedicalPathEntity entity) {
        if(entity != null) {
            return entity.getHospitalId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OfflineMedicalPathEntity entity) {
        return entity.getHospitalId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
