package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.chat.UnReadMessages;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "UN_READ_MESSAGES".
*/
public class UnReadMessagesDao extends AbstractDao<UnReadMessages, Long> {

    public static final String TABLENAME = "UN_READ_MESSAGES";

    /**
     * Properties of entity UnReadMessages.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Meid = new Property(0, Long.class, "meid", true, "_id");
        public final static Property Seqno = new Property(1, Long.class, "seqno", false, "SEQNO");
    }


    public UnReadMessagesDao(DaoConfig config) {
        super(config);
    }
    
    public UnReadMessagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"UN_READ_MESSAGES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: meid
                "\"SEQNO\" INTEGER);"); // 1: seqno
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UN_READ_MESSAGES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UnReadMessages entity) {
        stmt.clearBindings();
 
        Long meid = entity.getMeid();
        if (meid != null) {
            stmt.bindLong(1, meid);
        }
 
        Long seqno = entity.getSeqno();
        if (seqno != null) {
            stmt.bindLong(2, seqno);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UnReadMessages entity) {
        stmt.clearBindings();
 
        Long meid = entity.getMeid();
        if (meid != null) {
            stmt.bindLong(1, meid);
        }
 
        Long seqno = entity.getSeqno();
        if (seqno != null) {
            stmt.bindLong(2, seqno);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UnReadMessages readEntity(Cursor cursor, int offset) {
        UnReadMessages entity = new UnReadMessages( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // meid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // seqno
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UnReadMessages entity, int offset) {
        entity.setMeid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSeqno(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UnReadMessages entity, long rowId) {
        entity.setMeid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UnReadMessages entity) {
        if(entity != null) {
            return entity.getMeid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UnReadMessages entity) {
        return entity.getMeid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
