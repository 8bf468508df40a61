/*
 * Maps Mp3 objects to the MP3 SQLite table through greenDAO's AbstractDao hooks for creating,
 * binding, reading and keying rows. The key sosMsgId is the last column (ordinal 3, stored as
 * _id), so every key read uses offset + 3. All four columns are NOT NULL, and the binders and
 * readers here handle every value without null checks.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.chat.Mp3;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MP3".
*/
public class Mp3Dao extends AbstractDao<Mp3, Long> {

    public static final String TABLENAME = "MP3";

    /**
     * Properties of entity Mp3.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Url = new Property(0, String.class, "url", false, "URL");
        public final static Property Duration = new Property(1, String.class, "duration", false, "DURATION");
        public final static Property LocalUrl = new Property(2, String.class, "localUrl", false, "LOCAL_URL");
        /**
         * The key is at ordinal 3; moving it means updating readKey, both readEntity methods and
         * the bind index in both bindValues methods.
         */
        public final static Property SosMsgId = new Property(3, Long.class, "sosMsgId", true, "_id");
    }


    public Mp3Dao(DaoConfig config) {
        super(config);
    }
    
    public Mp3Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column is NOT NULL, matching binders that set every parameter.
        db.execSQL("CREATE TABLE " + constraint + "\"MP3\" (" +
                "\"URL\" TEXT NOT NULL ," + // 0: url
                "\"DURATION\" TEXT NOT NULL ," + // 1: duration
                "\"LOCAL_URL\" TEXT NOT NULL ," + // 2: localUrl
                "\"_id\" INTEGER PRIMARY KEY NOT NULL UNIQUE );"); // 3: sosMsgId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MP3\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Mp3 entity) {
        // Clears any values left from the previous entity on the reused statement; indices 1 to 4
        // are then all bound again.
        stmt.clearBindings();
 
        // There are no null checks here: each getter must return a non-null string for the insert
        // into these NOT NULL columns to succeed.
        stmt.bindString(1, entity.getUrl());
        stmt.bindString(2, entity.getDuration());
        stmt.bindString(3, entity.getLocalUrl());
        // The key is bound last, at index 4, which is its ordinal 3 plus one.
        stmt.bindLong(4, entity.getSosMsgId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Mp3 entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getUrl());
        stmt.bindString(2, entity.getDuration());
        stmt.bindString(3, entity.getLocalUrl());
        stmt.bindLong(4, entity.getSosMsgId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the fourth column of this entity's slice: with offset 0 that is
        // cursor column 3, and with offset 2 it is column 5.
        return cursor.getLong(offset + 3);
    }    

    /** @inheritdoc */
    @Override
    public Mp3 readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, so the key is the last constructor argument.
        Mp3 entity = new Mp3(
            cursor.getString(offset + 0), // url
            cursor.getString(offset + 1), // duration
            cursor.getString(offset + 2), // localUrl
            cursor.getLong(offset + 3) // sosMsgId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Mp3 entity, int offset) {
        entity.setUrl(cursor.getString(offset + 0));
        entity.setDuration(cursor.getString(offset + 1));
        entity.setLocalUrl(cursor.getString(offset + 2));
        entity.setSosMsgId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Mp3 entity, long rowId) {
        // Writes the inserted row's rowid back into sosMsgId, the same value the _id column holds.
        entity.setSosMsgId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Mp3 entity) {
        if(entity != null) {
            return entity.getSosMsgId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Mp3 entity) {
        // Always throws UnsupportedOperationException instead of answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
