/*
 * Maps Monitor objects to the MONITOR SQLite table through greenDAO's AbstractDao, which calls
 * these hooks when it inserts, loads and keys rows. Each Properties ordinal is the column's
 * position in createTable and its cursor offset in readEntity. The bind index in bindValues is
 * that ordinal plus one, so all of these must change together. The key sosMsgId is the first
 * column, stored as _id, and the other three are nullable text.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.chat.Monitor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MONITOR".
*/
public class MonitorDao extends AbstractDao<Monitor, Long> {

    /**
     * The same name is repeated as a literal in the SQL of createTable and dropTable, so renaming
     * the table means changing all three.
     */
    public static final String TABLENAME = "MONITOR";

    /**
     * Properties of entity Monitor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary key: readKey and readEntity read it at offset + 0, and
         * bindValues binds it at index 1.
         */
        public final static Property SosMsgId = new Property(0, Long.class, "sosMsgId", true, "_id");
        public final static Property Datatype = new Property(1, String.class, "datatype", false, "DATATYPE");
        public final static Property Dataurl = new Property(2, String.class, "dataurl", false, "DATAURL");
        public final static Property Datatxt = new Property(3, String.class, "datatxt", false, "DATATXT");
    }


    public MonitorDao(DaoConfig config) {
        super(config);
    }
    
    public MonitorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "MONITOR" (...), so an
        // existing table is left as it is. With false, SQLite rejects the statement when the table
        // already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MONITOR\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: sosMsgId
                "\"DATATYPE\" TEXT," + // 1: datatype
                "\"DATAURL\" TEXT," + // 2: dataurl
                "\"DATATXT\" TEXT);"); // 3: datatxt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MONITOR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Monitor entity) {
        // greenDAO reuses statements across entities. A null text field below is simply not bound,
        // so clearing first makes it NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // The key is bound without a check, unlike the text fields, because its column is NOT
        // NULL.
        stmt.bindLong(1, entity.getSosMsgId());
 
        String datatype = entity.getDatatype();
        if (datatype != null) {
            stmt.bindString(2, datatype);
        }
 
        String dataurl = entity.getDataurl();
        if (dataurl != null) {
            stmt.bindString(3, dataurl);
        }
 
        String datatxt = entity.getDatatxt();
        if (datatxt != null) {
            stmt.bindString(4, datatxt);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Monitor entity) {
        // Same binding as the DatabaseStatement overload; the two must stay identical so both
        // statement types write the same columns.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getSosMsgId());
 
        String datatype = entity.getDatatype();
        if (datatype != null) {
            stmt.bindString(2, datatype);
        }
 
        String dataurl = entity.getDataurl();
        if (dataurl != null) {
            stmt.bindString(3, dataurl);
        }
 
        String datatxt = entity.getDatatxt();
        if (datatxt != null) {
            stmt.bindString(4, datatxt);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of this entity's slice of the row, and offset is where that slice
        // starts. For example, an offset of 4 reads cursor column 4.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Monitor readEntity(Cursor cursor, int offset) {
        // Each text column is checked with isNull first, so a stored NULL comes back as a Java
        // null.
        Monitor entity = new Monitor(
            cursor.getLong(offset + 0), // sosMsgId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // datatype
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dataurl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // datatxt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Monitor entity, int offset) {
        entity.setSosMsgId(cursor.getLong(offset + 0));
        entity.setDatatype(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDataurl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDatatxt(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Monitor entity, long rowId) {
        // Copies the rowid of the inserted row into sosMsgId: rowId 17 sets sosMsgId to 17 and
        // returns 17 as the key.
        entity.setSosMsgId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Monitor entity) {
        if(entity != null) {
            return entity.getSosMsgId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Monitor entity) {
        // Always throws UnsupportedOperationException rather than answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
