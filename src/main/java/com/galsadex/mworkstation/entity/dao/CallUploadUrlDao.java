/*
 * Maps CallUploadUrl objects to rows of the CALL_UPLOAD_URL table through greenDAO, whose
 * AbstractDao calls these overrides to write an entity into a prepared statement, rebuild one from
 * a cursor row and read its key. The text column DOCID is the primary key, and URL is a plain
 * nullable text column. Property ordinals, table column order, cursor offsets and bind indices all
 * follow one order, url then docid, so a change to one must be made to all.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.CallUploadUrl;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CALL_UPLOAD_URL".
*/
public class CallUploadUrlDao extends AbstractDao<CallUploadUrl, String> {

    public static final String TABLENAME = "CALL_UPLOAD_URL";

    /**
     * Properties of entity CallUploadUrl.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is url's position in each cursor row read here, and its bind index is one
         * higher, 1.
         */
        public final static Property Url = new Property(0, String.class, "url", false, "URL");
        /**
         * The true flag marks docid as the primary key, which matches the DAO's String key type.
         */
        public final static Property Docid = new Property(1, String.class, "docid", true, "DOCID");
    }


    public CallUploadUrlDao(DaoConfig config) {
        super(config);
    }
    
    public CallUploadUrlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false it fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_UPLOAD_URL\" (" + //
                "\"URL\" TEXT," + // 0: url
                "\"DOCID\" TEXT PRIMARY KEY NOT NULL );"); // 1: docid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_UPLOAD_URL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CallUploadUrl entity) {
        // A null field skips its bind below, so without this clear its slot would keep the value
        // bound for the previous entity; after the clear the slot is written as NULL.
        stmt.clearBindings();
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
 
        // DOCID is declared NOT NULL, so an entity whose docid is null leaves index 2 unbound and
        // its insert fails on that constraint.
        String docid = entity.getDocid();
        if (docid != null) {
            stmt.bindString(2, docid);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CallUploadUrl entity) {
        stmt.clearBindings();
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(1, url);
        }
 
        String docid = entity.getDocid();
        if (docid != null) {
            stmt.bindString(2, docid);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the second column, so it is read at offset + 1, not at offset.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public CallUploadUrl readEntity(Cursor cursor, int offset) {
        CallUploadUrl entity = new CallUploadUrl( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // url
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // docid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CallUploadUrl entity, int offset) {
        entity.setUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDocid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(CallUploadUrl entity, long rowId) {
        // The key is the docid set by the caller, so the SQLite row id is ignored and the entity
        // is left unchanged.
        return entity.getDocid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CallUploadUrl entity) {
        if(entity != null) {
            return entity.getDocid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CallUploadUrl entity) {
        // Unlike getKey, this reads docid with no null check on the entity itself.
        return entity.getDocid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
