package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.ManualInputEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "MANUAL_INPUT_ENTITY".
*/
public class ManualInputEntityDao extends AbstractDao<ManualInputEntity, Long> {

    public static final String TABLENAME = "MANUAL_INPUT_ENTITY";

    /**
     * Properties of entity ManualInputEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceNumber = new Property(1, String.class, "deviceNumber", false, "DEVICE_NUMBER");
        public final static Property DeviceName = new Property(2, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property DocId = new Property(3, String.class, "docId", false, "DOC_ID");
        public final static Property LastOperateTime = new Property(4, long.class, "lastOperateTime", false, "LAST_OPERATE_TIME");
    }


    public ManualInputEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ManualInputEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MANUAL_INPUT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_NUMBER\" TEXT," + // 1: deviceNumber
                "\"DEVICE_NAME\" TEXT," + // 2: deviceName
                "\"DOC_ID\" TEXT," + // 3: docId
                "\"LAST_OPERATE_TIME\" INTEGER NOT NULL );"); // 4: lastOperateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MANUAL_INPUT_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ManualInputEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String deviceNumber = entity.getDeviceNumber();
        if (deviceNumber != null) {
            stmt.bindString(2, deviceNumber);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(3, deviceName);
        }
 
        String docId = entity.getDocId();
        if (docId != null) {
            stmt.bindString(4, docId);
        }
        stmt.bindLong(5, entity.getLastOperateTime());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ManualInputEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String deviceNumber = entity.getDeviceNumber();
        if (deviceNumber != null) {
            stmt.bindString(2, deviceNumber);
        }
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(3, deviceName);
        }
 
        String docId = entity.getDocId();
        if (docId != null) {
            stmt.bindString(4, docId);
        }
        stmt.bindLong(5, entity.getLastOperateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ManualInputEntity readEntity(Cursor cursor, int offset) {
        ManualInputEntity entity = new ManualInputEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceNumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // docId
            cursor.getLong(offset + 4) // lastOperateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ManualInputEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDocId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastOperateTime(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ManualInputEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ManualInputEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ManualInputEntity entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
