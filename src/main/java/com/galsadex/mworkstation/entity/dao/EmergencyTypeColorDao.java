package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.EmergencyTypeColor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "EMERGENCY_TYPE_COLOR".
*/
public class EmergencyTypeColorDao extends AbstractDao<EmergencyTypeColor, Long> {

    public static final String TABLENAME = "EMERGENCY_TYPE_COLOR";

    /**
     * Properties of entity EmergencyTypeColor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TempletID = new Property(1, int.class, "TempletID", false, "TEMPLET_ID");
        public final static Property ColorInt = new Property(2, int.class, "colorInt", false, "COLOR_INT");
        public final static Property HospitalId = new Property(3, String.class, "hospitalId", false, "HOSPITAL_ID");
    }


    public EmergencyTypeColorDao(DaoConfig config) {
        super(config);
    }
    
    public EmergencyTypeColorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EMERGENCY_TYPE_COLOR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEMPLET_ID\" INTEGER NOT NULL ," + // 1: TempletID
                "\"COLOR_INT\" INTEGER NOT NULL ," + // 2: colorInt
                "\"HOSPITAL_ID\" TEXT);"); // 3: hospitalId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMERGENCY_TYPE_COLOR\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, EmergencyTypeColor entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTempletID());
        stmt.bindLong(3, entity.getColorInt());
 
        String hospitalId = entity.getHospitalId();
        if (hospitalId != null) {
            stmt.bindString(4, hospitalId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EmergencyTypeColor entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTempletID());
        stmt.bindLong(3, entity.getColorInt());
 
        String hospitalId = entity.getHospitalId();
        if (hospitalId != null) {
            stmt.bindString(4, hospitalId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EmergencyTypeColor readEntity(Cursor cursor, int offset) {
        EmergencyTypeColor entity = new EmergencyTypeColor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // TempletID
            cursor.getInt(offset + 2), // colorInt
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // hospitalId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EmergencyTypeColor entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTempletID(cursor.getInt(offset + 1));
        entity.setColorInt(cursor.getInt(offset + 2));
        entity.setHospitalId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EmergencyTypeColor entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EmergencyTypeColor entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(EmergencyTypeColor entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
