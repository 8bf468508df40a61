/*
 * Maps DeviceBindToEmergencyEntity objects to a two-column SQLite table: a long key in _id and a
 * boolean flag stored as the integer 1 or 0. createTable and dropTable manage the schema, and the
 * bindValues overloads write an entity's fields into a statement. The readEntity and readKey
 * methods rebuild objects and keys from a cursor row. All of them share one column order: index 0
 * is the key and index 1 the flag, matching the ordinals in Properties.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.DeviceBindToEmergencyEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DEVICE_BIND_TO_EMERGENCY_ENTITY".
*/
public class DeviceBindToEmergencyEntityDao extends AbstractDao<DeviceBindToEmergencyEntity, Long> {

    public static final String TABLENAME = "DEVICE_BIND_TO_EMERGENCY_ENTITY";

    /**
     * Properties of entity DeviceBindToEmergencyEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinals 0 and 1 are the positions that readEntity adds to the cursor offset; the
         * last argument is the SQL column name used when building queries.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        public final static Property AlreadyBind = new Property(1, boolean.class, "alreadyBind", false, "ALREADY_BIND");
    }


    public DeviceBindToEmergencyEntityDao(DaoConfig config) {
        super(config);
    }
    
    public DeviceBindToEmergencyEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it on a
        // database that already has the table succeeds without change instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_BIND_TO_EMERGENCY_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: ID
                "\"ALREADY_BIND\" INTEGER NOT NULL );"); // 1: alreadyBind
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_BIND_TO_EMERGENCY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceBindToEmergencyEntity entity) {
        stmt.clearBindings();
        // SQL parameters count from 1, so slot 1 is _id and slot 2 the flag; true is stored as 1
        // and false as 0.
        stmt.bindLong(1, entity.getID());
        stmt.bindLong(2, entity.getAlreadyBind() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceBindToEmergencyEntity entity) {
        // Same bindings for Android's own statement type; both overloads must stay in step with
        // the column order of the table.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getID());
        stmt.bindLong(2, entity.getAlreadyBind() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeviceBindToEmergencyEntity readEntity(Cursor cursor, int offset) {
        // offset lets the entity's columns start anywhere in the cursor. With offset 3, for
        // example, the key comes from column 3 and the flag from column 4.
        DeviceBindToEmergencyEntity entity = new DeviceBindToEmergencyEntity( //
            Long.valueOf(cursor.getLong(offset + 0)), // ID
            cursor.getShort(offset + 1) != 0 // alreadyBind
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeviceBindToEmergencyEntity entity, int offset) {
        entity.setID(cursor.getLong(offset + 0));
        entity.setAlreadyBind(cursor.getShort(offset + 1) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DeviceBindToEmergencyEntity entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so after an insert the object carries
        // its table key.
        entity.setID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeviceBindToEmergencyEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DeviceBindToEmergencyEntity entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
