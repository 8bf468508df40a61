package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.OurDoctor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "OUR_DOCTOR".
*/
public class OurDoctorDao extends AbstractDao<OurDoctor, Long> {

    public static final String TABLENAME = "OUR_DOCTOR";

    /**
     * Properties of entity OurDoctor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmergencyId = new Property(1, Long.class, "emergencyId", false, "EMERGENCY_ID");
        public final static Property Docid = new Property(2, int.class, "docid", false, "DOCID");
        public final static Property Docname = new Property(3, String.class, "docname", false, "DOCNAME");
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
        public final static Property Doctitle = new Property(5, String.class, "doctitle", false, "DOCTITLE");
        public final static Property Docpic = new Property(6, String.class, "docpic", false, "DOCPIC");
        public final static Property Docsex = new Property(7, int.class, "docsex", false, "DOCSEX");
        public final static Property Docskill = new Property(8, String.class, "docskill", false, "DOCSKILL");
        public final static Property Officename = new Property(9, String.class, "officename", false, "OFFICENAME");
        public final static Property Operatorid = new Property(10, String.class, "operatorid", false, "OPERATORID");
        public final static Property Operatorname = new Property(11, String.class, "operatorname", false, "OPERATORNAME");
        public final static Property Docphone = new Property(12, String.class, "docphone", false, "DOCPHONE");
        public final static Property Iswarkman = new Property(13, int.class, "iswarkman", false, "ISWARKMAN");
    }


    public OurDoctorDao(DaoConfig config) {
        super(config);
    }
    
    public OurDoctorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OUR_DOCTOR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EMERGENCY_ID\" INTEGER," + // 1: emergencyId
                "\"DOCID\" INTEGER NOT NULL ," + // 2: docid
                "\"DOCNAME\" TEXT," + // 3: docname
                "\"STATUS\" INTEGER NOT NULL ," + // 4: status
                "\"DOCTITLE\" TEXT," + // 5: doctitle
                "\"DOCPIC\" TEXT," + // 6: docpic
                "\"DOCSEX\" INTEGER NOT NULL ," + // 7: docsex
                "\"DOCSKILL\" TEXT," + // 8: docskill
                "\"OFFICENAME\" TEXT," + // 9: officename
                "\"OPERATORID\" TEXT," + // 10: operatorid
                "\"OPERATORNAME\" TEXT," + // 11: operatorname
                "\"DOCPHONE\" TEXT," + // 12: docphone
                "\"ISWARKMAN\" INTEGER NOT NULL );"); // 13: iswarkman
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OUR_DOCTOR\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OurDoctor entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long emergencyId = entity.getEmergencyId();
        if (emergencyId != null) {
            stmt.bindLong(2, emergencyId);
        }
        stmt.bindLong(3, entity.getDocid());
 
        String docname = entity.getDocname();
        if (docname != null) {
            stmt.bindString(4, docname);
        }
        stmt.bindLong(5, entity.getStatus());
 
        String doctitle = entity.getDoctitle();
        if (doctitle != null) {
            stmt.bindString(6, doctitle);
        }
 
        String docpic = entity.getDocpic();
        if (docpic != null) {
            stmt.bindString(7, docpic);
        }
        stmt.bindLong(8, entity.getDocsex());
 
        String docskill = entity.getDocskill();
        if (docskill != null) {
            stmt.bindString(9, docskill);
        }
 
        String officename = entity.getOfficename();
        if (officename != null) {
            stmt.bindString(10, officename);
        }
 
        String operatorid = entity.getOperatorid();
        if (operatorid != null) {
            stmt.bindString(11, operatorid);
        }
 
        String operatorname = entity.getOperatorname();
        if (operatorname != null) {
            stmt.bindString(12, operatorname);
        }
 
        String docphone = entity.getDocphone();
        if (docphone != null) {
            stmt.bindString(13, docphone);
        }
        stmt.bindLong(14, entity.getIswarkman());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OurDoctor entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long emergencyId = entity.getEmergencyId();
        if (emergencyId != null) {
            stmt.bindLong(2, emergencyId);
        }
        stmt.bindLong(3, entity.getDocid());
 
        String docname = entity.getDocname();
        if (docname != null) {
            stmt.bindString(4, docname);
        }
        stmt.bindLong(5, entity.getStatus());
 
        String doctitle = entity.getDoctitle();
        if (doctitle != null) {
            stmt.bindString(6, doctitle);
        }
 
        String docpic = entity.getDocpic();
        if (docpic != null) {
            stmt.bindString(7, docpic);
        }
        stmt.bindLong(8, entity.getDocsex());
 
        String docskill = entity.getDocskill();
        if (docskill != null) {
            stmt.bindString(9, docskill);
        }
 
        String officename = entity.getOfficename();
        if (officename != null) {
            stmt.bindString(10, officename);
        }
 
        String operatorid = entity.getOperatorid();
        if (operatorid != null) {
            stmt.bindString(11, operatorid);
        }
 
        String operatorname = entity.getOperatorname();
        if (operatorname != null) {
            stmt.bindString(12, operatorname);
        }
 
        String docphone = entity.getDocphone();
        if (docphone != null) {
            stmt.bindString(13, docphone);
        }
        stmt.bindLong(14, entity.getIswarkman());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OurDoctor readEntity(Cursor cursor, int offset) {
        OurDoctor entity = new OurDoctor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // emergencyId
            cursor.getInt(offset + 2), // docid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // docname
            cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // doctitle
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // docpic
            cursor.getInt(offset + 7), // docsex
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // docskill
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // officename
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // operatorid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // operatorname
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // docphone
            cursor.getInt(offset + 13) // iswarkman
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OurDoctor entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmergencyId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDocid(cursor.getInt(offset + 2));
        entity.setDocname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.getInt(offset + 4));
        entity.setDoctitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDocpic(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDocsex(cursor.getInt(offset + 7));
        entity.setDocskill(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOfficename(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOperatorid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOperatorname(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDocphone(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIswarkman(cursor.getInt(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(OurDoctor entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(OurDoctor entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OurDoctor entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
