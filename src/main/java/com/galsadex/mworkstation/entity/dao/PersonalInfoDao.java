package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.PersonalInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PERSONAL_INFO".
*/
public class PersonalInfoDao extends AbstractDao<PersonalInfo, Long> {

    public static final String TABLENAME = "PERSONAL_INFO";

    /**
     * Properties of entity PersonalInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Docid = new Property(1, String.class, "docid", false, "DOCID");
        public final static Property Status = new Property(2, String.class, "status", false, "STATUS");
        public final static Property Docpic = new Property(3, String.class, "docpic", false, "DOCPIC");
        public final static Property DocPicLocal = new Property(4, String.class, "docPicLocal", false, "DOC_PIC_LOCAL");
        public final static Property Docname = new Property(5, String.class, "docname", false, "DOCNAME");
        public final static Property Docsex = new Property(6, int.class, "docsex", false, "DOCSEX");
        public final static Property Docphone = new Property(7, String.class, "docphone", false, "DOCPHONE");
        public final static Property Doctitle = new Property(8, String.class, "doctitle", false, "DOCTITLE");
        public final static Property Officeid = new Property(9, int.class, "officeid", false, "OFFICEID");
        public final static Property Officename = new Property(10, String.class, "officename", false, "OFFICENAME");
        public final static Property Docskill = new Property(11, String.class, "docskill", false, "DOCSKILL");
        public final static Property Operatorname = new Property(12, String.class, "operatorname", false, "OPERATORNAME");
        public final static Property Notice = new Property(13, int.class, "notice", false, "NOTICE");
    }


    public PersonalInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PersonalInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PERSONAL_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DOCID\" TEXT," + // 1: docid
                "\"STATUS\" TEXT," + // 2: status
                "\"DOCPIC\" TEXT," + // 3: docpic
                "\"DOC_PIC_LOCAL\" TEXT," + // 4: docPicLocal
                "\"DOCNAME\" TEXT," + // 5: docname
                "\"DOCSEX\" INTEGER NOT NULL ," + // 6: docsex
                "\"DOCPHONE\" TEXT," + // 7: docphone
                "\"DOCTITLE\" TEXT," + // 8: doctitle
                "\"OFFICEID\" INTEGER NOT NULL ," + // 9: officeid
                "\"OFFICENAME\" TEXT," + // 10: officename
                "\"DOCSKILL\" TEXT," + // 11: docskill
                "\"OPERATORNAME\" TEXT," + // 12: operatorname
                "\"NOTICE\" INTEGER NOT NULL );"); // 13: notice
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSONAL_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PersonalInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String docid = entity.getDocid();
        if (docid != null) {
            stmt.bindString(2, docid);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }
 
        String docpic = entity.getDocpic();
        if (docpic != null) {
            stmt.bindString(4, docpic);
        }
 
        String docPicLocal = entity.getDocPicLocal();
        if (docPicLocal != null) {
            stmt.bindString(5, docPicLocal);
        }
 
        String docname = entity.getDocname();
        if (docname != null) {
            stmt.bindString(6, docname);
        }
        stmt.bindLong(7, entity.getDocsex());
 
        String docphone = entity.getDocphone();
        if (docphone != null) {
            stmt.bindString(8, docphone);
        }
 
        String doctitle = entity.getDoctitle();
        if (doctitle != null) {
            stmt.bindString(9, doctitle);
        }
        stmt.bindLong(10, entity.getOfficeid());
 
        String officename = entity.getOfficename();
        if (officename != null) {
            stmt.bindString(11, officename);
        }
 
        String docskill = entity.getDocskill();
        if (docskill != null) {
            stmt.bindString(12, docskill);
        }
 
        String operatorname = entity.getOperatorname();
        if (operatorname != null) {
            stmt.bindString(13, operatorname);
        }
        stmt.bindLong(14, entity.getNotice());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PersonalInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String docid = entity.getDocid();
        if (docid != null) {
            stmt.bindString(2, docid);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(3, status);
        }
 
        String docpic = entity.getDocpic();
        if (docpic != null) {
            stmt.bindString(4, docpic);
        }
 
        String docPicLocal = entity.getDocPicLocal();
        if (docPicLocal != null) {
            stmt.bindString(5, docPicLocal);
        }
 
        String docname = entity.getDocname();
        if (docname != null) {
            stmt.bindString(6, docname);
        }
        stmt.bindLong(7, entity.getDocsex());
 
        String docphone = entity.getDocphone();
        if (docphone != null) {
            stmt.bindString(8, docphone);
        }
 
        String doctitle = entity.getDoctitle();
        if (doctitle != null) {
            stmt.bindString(9, doctitle);
        }
        stmt.bindLong(10, entity.getOfficeid());
 
        String officename = entity.getOfficename();
        if (officename != null) {
            stmt.bindString(11, officename);
        }
 
        String docskill = entity.getDocskill();
        if (docskill != null) {
            stmt.bindString(12, docskill);
        }
 
        String operatorname = entity.getOperatorname();
        if (operatorname != null) {
            stmt.bindString(13, operatorname);
        }
        stmt.bindLong(14, entity.getNotice());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PersonalInfo readEntity(Cursor cursor, int offset) {
        PersonalInfo entity = new PersonalInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // docid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // docpic
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // docPicLocal
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // docname
            cursor.getInt(offset + 6), // docsex
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // docphone
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // doctitle
            cursor.getInt(offset + 9), // officeid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // officename
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // docskill
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // operatorname
            cursor.getInt(offset + 13) // notice
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PersonalInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDocid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDocpic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDocPicLocal(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDocname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDocsex(cursor.getInt(offset + 6));
        entity.setDocphone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDoctitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOfficeid(cursor.getInt(offset + 9));
        entity.setOfficename(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDocskill(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOperatorname(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setNotice(cursor.getInt(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PersonalInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PersonalInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PersonalInfo entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
