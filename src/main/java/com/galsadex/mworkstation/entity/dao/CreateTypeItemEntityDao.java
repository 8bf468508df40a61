/*
 * Maps CreateTypeItemEntity objects to rows of the CREATE_TYPE_ITEM_ENTITY SQLite table for
 * greenDAO's AbstractDao, keyed by the Long held in column 0. Writes go through bindValues, which
 * fills statement parameters 1 to 9 in the column order that the Properties ordinals and
 * createTable declare. Reads go through readEntity and readKey, which take cursor columns offset+0
 * to offset+8 in that same order. After an insert, updateKeyAfterInsert copies SQLite's row id
 * back into the entity so later updates and deletes can find the row. The three orders must stay
 * aligned, so adding or moving a column means changing Properties, createTable, both bindValues
 * overloads and both readEntity overloads together.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.CreateTypeItemEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CREATE_TYPE_ITEM_ENTITY".
*/
public class CreateTypeItemEntityDao extends AbstractDao<CreateTypeItemEntity, Long> {

    public static final String TABLENAME = "CREATE_TYPE_ITEM_ENTITY";

    /**
     * Properties of entity CreateTypeItemEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position in the cursor and is one less than its bind
         * index. Only this property is marked as the primary key, and it maps to the "_id" column.
         */
        public final static Property PrimaryKeyId = new Property(0, Long.class, "primaryKeyId", true, "_id");
        /**
         * "id" is a separate nullable column with no key role, distinct from PrimaryKeyId.
         */
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property Docid = new Property(2, String.class, "docid", false, "DOCID");
        /**
         * The primitive int and boolean types here match columns declared NOT NULL in createTable.
         */
        public final static Property Moduleid = new Property(3, int.class, "moduleid", false, "MODULEID");
        public final static Property Moduleurl = new Property(4, String.class, "moduleurl", false, "MODULEURL");
        public final static Property Inputtime = new Property(5, String.class, "inputtime", false, "INPUTTIME");
        public final static Property Modulename = new Property(6, String.class, "modulename", false, "MODULENAME");
        /**
         * Stored as INTEGER 0 or 1, since SQLite has no boolean type.
         */
        public final static Property Checked = new Property(7, boolean.class, "checked", false, "CHECKED");
        public final static Property BqId = new Property(8, String.class, "bqId", false, "BQ_ID");
    }


    public CreateTypeItemEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This form also hands the owning session to the base class.
     */
    public CreateTypeItemEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call leaves the existing table and its rows alone; with
        // false, SQLite rejects the CREATE because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns follow the Properties order. DOCID, MODULEID and CHECKED are NOT NULL, so every
        // insert must supply them.
        db.execSQL("CREATE TABLE " + constraint + "\"CREATE_TYPE_ITEM_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: primaryKeyId
                "\"ID\" INTEGER," + // 1: id
                "\"DOCID\" TEXT NOT NULL ," + // 2: docid
                "\"MODULEID\" INTEGER NOT NULL ," + // 3: moduleid
                "\"MODULEURL\" TEXT," + // 4: moduleurl
                "\"INPUTTIME\" TEXT," + // 5: inputtime
                "\"MODULENAME\" TEXT," + // 6: modulename
                "\"CHECKED\" INTEGER NOT NULL ," + // 7: checked
                "\"BQ_ID\" TEXT);"); // 8: bqId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CREATE_TYPE_ITEM_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CreateTypeItemEntity entity) {
        // Null fields are skipped rather than bound, so clearing first keeps a reused statement
        // from carrying a previous entity's value in that slot. Unbound parameters then read as
        // NULL.
        stmt.clearBindings();
 
        // A null key leaves parameter 1 unbound (NULL), so on insert SQLite assigns the next
        // AUTOINCREMENT value.
        Long primaryKeyId = entity.getPrimaryKeyId();
        if (primaryKeyId != null) {
            stmt.bindLong(1, primaryKeyId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
        // Bound without a null check, matching the NOT NULL DOCID column.
        stmt.bindString(3, entity.getDocid());
        stmt.bindLong(4, entity.getModuleid());
 
        String moduleurl = entity.getModuleurl();
        if (moduleurl != null) {
            stmt.bindString(5, moduleurl);
        }
 
        String inputtime = entity.getInputtime();
        if (inputtime != null) {
            stmt.bindString(6, inputtime);
        }
 
        String modulename = entity.getModulename();
        if (modulename != null) {
            stmt.bindString(7, modulename);
        }
        // true is stored as 1 and false as 0; readEntity maps any nonzero value back to true.
        stmt.bindLong(8, entity.getChecked() ? 1L: 0L);
 
        String bqId = entity.getBqId();
        if (bqId != null) {
            stmt.bindString(9, bqId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CreateTypeItemEntity entity) {
        // Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement, so any change
        // must be made in both.
        stmt.clearBindings();
 
        Long primaryKeyId = entity.getPrimaryKeyId();
        if (primaryKeyId != null) {
            stmt.bindLong(1, primaryKeyId);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
        stmt.bindString(3, entity.getDocid());
        stmt.bindLong(4, entity.getModuleid());
 
        String moduleurl = entity.getModuleurl();
        if (moduleurl != null) {
            stmt.bindString(5, moduleurl);
        }
 
        String inputtime = entity.getInputtime();
        if (inputtime != null) {
            stmt.bindString(6, inputtime);
        }
 
        String modulename = entity.getModulename();
        if (modulename != null) {
            stmt.bindString(7, modulename);
        }
        stmt.bindLong(8, entity.getChecked() ? 1L: 0L);
 
        String bqId = entity.getBqId();
        if (bqId != null) {
            stmt.bindString(9, bqId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns start part way through a wider row; for example,
        // offset 3 reads the key from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CreateTypeItemEntity readEntity(Cursor cursor, int offset) {
        // Values go to the constructor in column order. Each nullable column is tested with isNull
        // first so that SQL NULL becomes Java null rather than whatever getLong or getString
        // returns for NULL.
        CreateTypeItemEntity entity = new CreateTypeItemEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // primaryKeyId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.getString(offset + 2), // docid
            cursor.getInt(offset + 3), // moduleid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // moduleurl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // inputtime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // modulename
            cursor.getShort(offset + 7) != 0, // checked
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // bqId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CreateTypeItemEntity entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the constructor
        // form.
        entity.setPrimaryKeyId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDocid(cursor.getString(offset + 2));
        entity.setModuleid(cursor.getInt(offset + 3));
        entity.setModuleurl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInputtime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setModulename(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChecked(cursor.getShort(offset + 7) != 0);
        entity.setBqId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CreateTypeItemEntity entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's row id and _id are the same value, so an
        // insert returning 42 sets primaryKeyId to 42.
        entity.setPrimaryKeyId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CreateTypeItemEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getPrimaryKeyId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CreateTypeItemEntity entity) {
        // An entity counts as keyed once primaryKeyId is set, whether by the caller, by readEntity
        // or by updateKeyAfterInsert.
        return entity.getPrimaryKeyId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update stored rows by key.
        return true;
    }
    
}
