/*
 * Maps chat Content objects to rows of the CONTENT table through greenDAO: the base AbstractDao
 * calls the two bindValues overloads to write an entity into an insert or update statement, the
 * readEntity methods to build or refill one from a cursor row, and readKey, getKey and
 * updateKeyAfterInsert to handle the key. The key sosMsgId lives in the "_id" INTEGER PRIMARY KEY
 * column, so it is SQLite's row id. Of the 23 columns, the key and the int fields opid, ptype and
 * officeid are NOT NULL and always written, and the other 19 text columns are nullable. Property
 * ordinals, CREATE TABLE column order, cursor offsets and bind indices (ordinal + 1) must all stay
 * in the same order.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.chat.Content;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "CONTENT".
*/
public class ContentDao extends AbstractDao<Content, Long> {

    public static final String TABLENAME = "CONTENT";

    /**
     * Properties of entity Content.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The column name is "_id", not one derived from the field name, so raw SQL must use
         * "_id"; the true flag marks it as the primary key.
         */
        public final static Property SosMsgId = new Property(0, Long.class, "sosMsgId", true, "_id");
        public final static Property Extratip = new Property(1, String.class, "extratip", false, "EXTRATIP");
        public final static Property Tipcontent = new Property(2, String.class, "tipcontent", false, "TIPCONTENT");
        public final static Property Noteid = new Property(3, String.class, "noteid", false, "NOTEID");
        public final static Property Notetip = new Property(4, String.class, "notetip", false, "NOTETIP");
        public final static Property Note = new Property(5, String.class, "note", false, "NOTE");
        public final static Property Noteaccount = new Property(6, String.class, "noteaccount", false, "NOTEACCOUNT");
        public final static Property Notename = new Property(7, String.class, "notename", false, "NOTENAME");
        public final static Property Notetemplet = new Property(8, String.class, "notetemplet", false, "NOTETEMPLET");
        public final static Property Cmsgid = new Property(9, String.class, "cmsgid", false, "CMSGID");
        public final static Property Ctxt = new Property(10, String.class, "ctxt", false, "CTXT");
        public final static Property Sosurl = new Property(11, String.class, "sosurl", false, "SOSURL");
        public final static Property Dataurl = new Property(12, String.class, "dataurl", false, "DATAURL");
        public final static Property Timenodeurl = new Property(13, String.class, "timenodeurl", false, "TIMENODEURL");
        /**
         * opid is the first int field: its ordinal 14 gives cursor offset + 14 and bind index 15,
         * and its column is INTEGER NOT NULL, so it has no null state.
         */
        public final static Property Opid = new Property(14, int.class, "opid", false, "OPID");
        public final static Property Opname = new Property(15, String.class, "opname", false, "OPNAME");
        public final static Property Crttime = new Property(16, String.class, "crttime", false, "CRTTIME");
        public final static Property Endtime = new Property(17, String.class, "endtime", false, "ENDTIME");
        public final static Property Ptype = new Property(18, int.class, "ptype", false, "PTYPE");
        public final static Property Ptime_pre = new Property(19, String.class, "ptime_pre", false, "PTIME_PRE");
        public final static Property Ptime_in = new Property(20, String.class, "ptime_in", false, "PTIME_IN");
        public final static Property Officeid = new Property(21, int.class, "officeid", false, "OFFICEID");
        /**
         * Ordinal 22 is the last one, so a new field would take ordinal 23 and bind index 24 and
         * must be added at that same place in the table, both bind methods and both readers.
         */
        public final static Property Officename = new Property(22, String.class, "officename", false, "OFFICENAME");
    }


    public ContentDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The DaoSession passed here goes to the base class; the one-argument form above passes only
     * the config.
     */
    public ContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring "_id" as INTEGER PRIMARY KEY makes it an alias for SQLite's row id, which is
        // why updateKeyAfterInsert can copy the returned row id into sosMsgId.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: sosMsgId
                "\"EXTRATIP\" TEXT," + // 1: extratip
                "\"TIPCONTENT\" TEXT," + // 2: tipcontent
                "\"NOTEID\" TEXT," + // 3: noteid
                "\"NOTETIP\" TEXT," + // 4: notetip
                "\"NOTE\" TEXT," + // 5: note
                "\"NOTEACCOUNT\" TEXT," + // 6: noteaccount
                "\"NOTENAME\" TEXT," + // 7: notename
                "\"NOTETEMPLET\" TEXT," + // 8: notetemplet
                "\"CMSGID\" TEXT," + // 9: cmsgid
                "\"CTXT\" TEXT," + // 10: ctxt
                "\"SOSURL\" TEXT," + // 11: sosurl
                "\"DATAURL\" TEXT," + // 12: dataurl
                "\"TIMENODEURL\" TEXT," + // 13: timenodeurl
                "\"OPID\" INTEGER NOT NULL ," + // 14: opid
                "\"OPNAME\" TEXT," + // 15: opname
                "\"CRTTIME\" TEXT," + // 16: crttime
                "\"ENDTIME\" TEXT," + // 17: endtime
                "\"PTYPE\" INTEGER NOT NULL ," + // 18: ptype
                "\"PTIME_PRE\" TEXT," + // 19: ptime_pre
                "\"PTIME_IN\" TEXT," + // 20: ptime_in
                "\"OFFICEID\" INTEGER NOT NULL ," + // 21: officeid
                "\"OFFICENAME\" TEXT);"); // 22: officename
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws; with true the drop is skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Content entity) {
        // Each null text field below skips its bind, so without this clear that slot would keep
        // the value bound for the previous entity; after the clear the slot is written as NULL.
        stmt.clearBindings();
 
        // The key is bound without a check, so whatever sosMsgId the entity holds is written as
        // the row id on insert.
        stmt.bindLong(1, entity.getSosMsgId());
 
        // For example, a Content whose extratip is null gets no bind at index 2, so EXTRATIP is
        // stored as NULL.
        String extratip = entity.getExtratip();
        if (extratip != null) {
            stmt.bindString(2, extratip);
        }
 
        String tipcontent = entity.getTipcontent();
        if (tipcontent != null) {
            stmt.bindString(3, tipcontent);
        }
 
        String noteid = entity.getNoteid();
        if (noteid != null) {
            stmt.bindString(4, noteid);
        }
 
        String notetip = entity.getNotetip();
        if (notetip != null) {
            stmt.bindString(5, notetip);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(6, note);
        }
 
        String noteaccount = entity.getNoteaccount();
        if (noteaccount != null) {
            stmt.bindString(7, noteaccount);
        }
 
        String notename = entity.getNotename();
        if (notename != null) {
            stmt.bindString(8, notename);
        }
 
        String notetemplet = entity.getNotetemplet();
        if (notetemplet != null) {
            stmt.bindString(9, notetemplet);
        }
 
        String cmsgid = entity.getCmsgid();
        if (cmsgid != null) {
            stmt.bindString(10, cmsgid);
        }
 
        String ctxt = entity.getCtxt();
        if (ctxt != null) {
            stmt.bindString(11, ctxt);
        }
 
        String sosurl = entity.getSosurl();
        if (sosurl != null) {
            stmt.bindString(12, sosurl);
        }
 
        String dataurl = entity.getDataurl();
        if (dataurl != null) {
            stmt.bindString(13, dataurl);
        }
 
        String timenodeurl = entity.getTimenodeurl();
        if (timenodeurl != null) {
            stmt.bindString(14, timenodeurl);
        }
        // Int fields are bound with bindLong, which widens the int, and they need no null check
        // because their columns are NOT NULL; opid goes to index 15, one past its ordinal 14.
        stmt.bindLong(15, entity.getOpid());
 
        String opname = entity.getOpname();
        if (opname != null) {
            stmt.bindString(16, opname);
        }
 
        String crttime = entity.getCrttime();
        if (crttime != null) {
            stmt.bindString(17, crttime);
        }
 
        String endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindString(18, endtime);
        }
        // ptype, ordinal 18, goes to bind index 19.
        stmt.bindLong(19, entity.getPtype());
 
        String ptime_pre = entity.getPtime_pre();
        if (ptime_pre != null) {
            stmt.bindString(20, ptime_pre);
        }
 
        String ptime_in = entity.getPtime_in();
        if (ptime_in != null) {
            stmt.bindString(21, ptime_in);
        }
        // officeid, ordinal 21, goes to index 22, and officename after it at 23 is the last
        // placeholder.
        stmt.bindLong(22, entity.getOfficeid());
 
        String officename = entity.getOfficename();
        if (officename != null) {
            stmt.bindString(23, officename);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Content entity) {
        // This overload makes the same bindings as the DatabaseStatement one above but on
        // Android's SQLiteStatement; greenDAO may use either, so both must bind the same field to
        // the same index.
        stmt.clearBindings();
 
        // As in the other overload, the key is always bound at index 1, so both write the same row
        // id.
        stmt.bindLong(1, entity.getSosMsgId());
 
        String extratip = entity.getExtratip();
        if (extratip != null) {
            stmt.bindString(2, extratip);
        }
 
        String tipcontent = entity.getTipcontent();
        if (tipcontent != null) {
            stmt.bindString(3, tipcontent);
        }
 
        String noteid = entity.getNoteid();
        if (noteid != null) {
            stmt.bindString(4, noteid);
        }
 
        String notetip = entity.getNotetip();
        if (notetip != null) {
            stmt.bindString(5, notetip);
        }
 
        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(6, note);
        }
 
        String noteaccount = entity.getNoteaccount();
        if (noteaccount != null) {
            stmt.bindString(7, noteaccount);
        }
 
        String notename = entity.getNotename();
        if (notename != null) {
            stmt.bindString(8, notename);
        }
 
        String notetemplet = entity.getNotetemplet();
        if (notetemplet != null) {
            stmt.bindString(9, notetemplet);
        }
 
        String cmsgid = entity.getCmsgid();
        if (cmsgid != null) {
            stmt.bindString(10, cmsgid);
        }
 
        String ctxt = entity.getCtxt();
        if (ctxt != null) {
            stmt.bindString(11, ctxt);
        }
 
        String sosurl = entity.getSosurl();
        if (sosurl != null) {
            stmt.bindString(12, sosurl);
        }
 
        String dataurl = entity.getDataurl();
        if (dataurl != null) {
            stmt.bindString(13, dataurl);
        }
 
        String timenodeurl = entity.getTimenodeurl();
        if (timenodeurl != null) {
            stmt.bindString(14, timenodeurl);
        }
        // Here too opid, ptype and officeid go to indices 15, 19 and 22 without null checks.
        stmt.bindLong(15, entity.getOpid());
 
        String opname = entity.getOpname();
        if (opname != null) {
            stmt.bindString(16, opname);
        }
 
        String crttime = entity.getCrttime();
        if (crttime != null) {
            stmt.bindString(17, crttime);
        }
 
        String endtime = entity.getEndtime();
        if (endtime != null) {
            stmt.bindString(18, endtime);
        }
        stmt.bindLong(19, entity.getPtype());
 
        String ptime_pre = entity.getPtime_pre();
        if (ptime_pre != null) {
            stmt.bindString(20, ptime_pre);
        }
 
        String ptime_in = entity.getPtime_in();
        if (ptime_in != null) {
            stmt.bindString(21, ptime_in);
        }
        stmt.bindLong(22, entity.getOfficeid());
 
        String officename = entity.getOfficename();
        if (officename != null) {
            stmt.bindString(23, officename);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read with getLong and no isNull check; it is the
        // entity's first column, at offset + 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Content readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, which lets a query row
        // hold other columns first; with offset 5, ctxt is read from column 15 and officename from
        // column 27.
        Content entity = new Content( //
            cursor.getLong(offset + 0), // sosMsgId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // extratip
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tipcontent
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // noteid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // notetip
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // note
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // noteaccount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // notename
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // notetemplet
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cmsgid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ctxt
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sosurl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // dataurl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // timenodeurl
            cursor.getInt(offset + 14), // opid
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // opname
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // crttime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // endtime
            cursor.getInt(offset + 18), // ptype
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // ptime_pre
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // ptime_in
            cursor.getInt(offset + 21), // officeid
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // officename
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Content entity, int offset) {
        // This refills an existing instance in place with the same column mapping as the
        // constructor call above, so both readEntity methods must change together.
        entity.setSosMsgId(cursor.getLong(offset + 0));
        entity.setExtratip(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTipcontent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNoteid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNotetip(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNote(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNoteaccount(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNotename(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNotetemplet(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCmsgid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCtxt(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSosurl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDataurl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTimenodeurl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // The int columns are NOT NULL and are read with getInt, with no isNull check.
        entity.setOpid(cursor.getInt(offset + 14));
        entity.setOpname(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCrttime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setEndtime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPtype(cursor.getInt(offset + 18));
        entity.setPtime_pre(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPtime_in(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // officeid at offset + 21 is the last int column, and officename follows at offset + 22.
        entity.setOfficeid(cursor.getInt(offset + 21));
        entity.setOfficename(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Content entity, long rowId) {
        // SQLite returns the new row id, which equals "_id" because that column is INTEGER PRIMARY
        // KEY; writing it back keeps the in-memory entity in step with its row. For example, an
        // insert that gets row id 42 leaves sosMsgId at 42 and returns 42 as the key.
        entity.setSosMsgId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Content entity) {
        if(entity != null) {
            // Returns null only for a null entity; for any other entity it returns its sosMsgId.
            return entity.getSosMsgId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returns true for every entity, so the base class treats Content rows as updatable.
        return true;
    }

    @Override
    public boolean hasKey(Content entity) {
        // Every call throws, so code that needs to know whether a Content already has a key must
        // check sosMsgId itself rather than go through hasKey.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
}
