package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.chat.Doctor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "DOCTOR".
*/
public class DoctorDao extends AbstractDao<Doctor, Long> {

    public static final String TABLENAME = "DOCTOR";

    /**
     * Properties of entity Doctor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmergencyId = new Property(1, Long.class, "emergencyId", false, "EMERGENCY_ID");
        public final static Property SosMsgId = new Property(2, Long.class, "sosMsgId", false, "SOS_MSG_ID");
        public final static Property Docid = new Property(3, String.class, "docid", false, "DOCID");
        public final static Property Docname = new Property(4, String.class, "docname", false, "DOCNAME");
    }


    public DoctorDao(DaoConfig config) {
        super(config);
    }
    
    public DoctorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOCTOR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMERGENCY_ID\" INTEGER," + // 1: emergencyId
                "\"SOS_MSG_ID\" INTEGER," + // 2: sosMsgId
                "\"DOCID\" TEXT," + // 3: docid
                "\"DOCNAME\" TEXT);"); // 4: docname
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOCTOR\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Doctor entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long emergencyId = entity.getEmergencyId();
        if (emergencyId != null) {
            stmt.bindLong(2, emergencyId);
        }
 
        Long sosMsgId = entity.getSosMsgId();
        if (sosMsgId != null) {
            stmt.bindLong(3, sosMsgId);
        }
 
        String docid = entity.getDocid();
        if (docid != null) {
            stmt.bindString(4, docid);
        }
 
        String docname = entity.getDocname();
        if (docname != null) {
            stmt.bindString(5, docname);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Doctor entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long emergencyId = entity.getEmergencyId();
        if (emergencyId != null) {
            stmt.bindLong(2, emergencyId);
        }
 
        Long sosMsgId = entity.getSosMsgId();
        if (sosMsgId != null) {
            stmt.bindLong(3, sosMsgId);
        }
 
        String docid = entity.getDocid();
        if (docid != null) {
            stmt.bindString(4, docid);
        }
 
        String docname = entity.getDocname();
        if (docname != null) {
            stmt.bindString(5, docname);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Doctor readEntity(Cursor cursor, int offset) {
        Doctor entity = new Doctor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // emergencyId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // sosMsgId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // docid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // docname
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Doctor entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmergencyId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSosMsgId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDocid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDocname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Doctor entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Doctor entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Doctor entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
