package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.chat.FailSosMsg;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "FAIL_SOS_MSG".
*/
public class FailSosMsgDao extends AbstractDao<FailSosMsg, Long> {

    public static final String TABLENAME = "FAIL_SOS_MSG";

    /**
     * Properties of entity FailSosMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Packetid = new Property(1, Long.class, "packetid", false, "PACKETID");
        public final static Property Docid = new Property(2, int.class, "docid", false, "DOCID");
        public final static Property Docpic = new Property(3, String.class, "docpic", false, "DOCPIC");
        public final static Property Docname = new Property(4, String.class, "docname", false, "DOCNAME");
        public final static Property MsgsubmitTime = new Property(5, String.class, "msgsubmitTime", false, "MSGSUBMIT_TIME");
        public final static Property Text = new Property(6, String.class, "text", false, "TEXT");
        public final static Property Meid = new Property(7, Long.class, "meid", false, "MEID");
        public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
        public final static Property Mp3Url = new Property(9, String.class, "mp3Url", false, "MP3_URL");
        public final static Property MP3Duration = new Property(10, String.class, "MP3Duration", false, "MP3_DURATION");
        public final static Property MP3LocalUrl = new Property(11, String.class, "MP3LocalUrl", false, "MP3_LOCAL_URL");
        public final static Property Mp4url = new Property(12, String.class, "mp4url", false, "MP4URL");
        public final static Property Mp4Duration = new Property(13, String.class, "mp4Duration", false, "MP4_DURATION");
        public final static Property Mp4ImageUrl = new Property(14, String.class, "mp4ImageUrl", false, "MP4_IMAGE_URL");
        public final static Property Mp4Width = new Property(15, String.class, "mp4Width", false, "MP4_WIDTH");
        public final static Property Mp4Height = new Property(16, String.class, "mp4Height", false, "MP4_HEIGHT");
        public final static Property PicUrl = new Property(17, String.class, "picUrl", false, "PIC_URL");
        public final static Property PicWidth = new Property(18, String.class, "picWidth", false, "PIC_WIDTH");
        public final static Property PicHeight = new Property(19, String.class, "picHeight", false, "PIC_HEIGHT");
        public final static Property PicLocalUrl = new Property(20, String.class, "picLocalUrl", false, "PIC_LOCAL_URL");
        public final static Property DocIdList = new Property(21, String.class, "docIdList", false, "DOC_ID_LIST");
    }


    public FailSosMsgDao(DaoConfig config) {
        super(config);
    }
    
    public FailSosMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAIL_SOS_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKETID\" INTEGER," + // 1: packetid
                "\"DOCID\" INTEGER NOT NULL ," + // 2: docid
                "\"DOCPIC\" TEXT," + // 3: docpic
                "\"DOCNAME\" TEXT," + // 4: docname
                "\"MSGSUBMIT_TIME\" TEXT," + // 5: msgsubmitTime
                "\"TEXT\" TEXT," + // 6: text
                "\"MEID\" INTEGER," + // 7: meid
                "\"TYPE\" INTEGER NOT NULL ," + // 8: type
                "\"MP3_URL\" TEXT," + // 9: mp3Url
                "\"MP3_DURATION\" TEXT," + // 10: MP3Duration
                "\"MP3_LOCAL_URL\" TEXT," + // 11: MP3LocalUrl
                "\"MP4URL\" TEXT," + // 12: mp4url
                "\"MP4_DURATION\" TEXT," + // 13: mp4Duration
                "\"MP4_IMAGE_URL\" TEXT," + // 14: mp4ImageUrl
                "\"MP4_WIDTH\" TEXT," + // 15: mp4Width
                "\"MP4_HEIGHT\" TEXT," + // 16: mp4Height
                "\"PIC_URL\" TEXT," + // 17: picUrl
                "\"PIC_WIDTH\" TEXT," + // 18: picWidth
                "\"PIC_HEIGHT\" TEXT," + // 19: picHeight
                "\"PIC_LOCAL_URL\" TEXT," + // 20: picLocalUrl
                "\"DOC_ID_LIST\" TEXT);"); // 21: docIdList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAIL_SOS_MSG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FailSosMsg entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long packetid = entity.getPacketid();
        if (packetid != null) {
            stmt.bindLong(2, packetid);
        }
        stmt.bindLong(3, entity.getDocid());
 
        String docpic = entity.getDocpic();
        if (docpic != null) {
            stmt.bindString(4, docpic);
        }
 
        String docname = entity.getDocname();
        if (docname != null) {
            stmt.bindString(5, docname);
        }
 
        String msgsubmitTime = entity.getMsgsubmitTime();
        if (msgsubmitTime != null) {
            stmt.bindString(6, msgsubmitTime);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(7, text);
        }
 
        Long meid = entity.getMeid();
        if (meid != null) {
            stmt.bindLong(8, meid);
        }
        stmt.bindLong(9, entity.getType());
 
        String mp3Url = entity.getMp3Url();
        if (mp3Url != null) {
            stmt.bindString(10, mp3Url);
        }
 
        String MP3Duration = entity.getMP3Duration();
        if (MP3Duration != null) {
            stmt.bindString(11, MP3Duration);
        }
 
        String MP3LocalUrl = entity.getMP3LocalUrl();
        if (MP3LocalUrl != null) {
            stmt.bindString(12, MP3LocalUrl);
        }
 
        String mp4url = entity.getMp4url();
        if (mp4url != null) {
            stmt.bindString(13, mp4url);
        }
 
        String mp4Duration = entity.getMp4Duration();
        if (mp4Duration != null) {
            stmt.bindString(14, mp4Duration);
        }
 
        String mp4ImageUrl = entity.getMp4ImageUrl();
        if (mp4ImageUrl != null) {
            stmt.bindString(15, mp4ImageUrl);
        }
 
        String mp4Width = entity.getMp4Width();
        if (mp4Width != null) {
            stmt.bindString(16, mp4Width);
        }
 
        String mp4Height = entity.getMp4Height();
        if (mp4Height != null) {
            stmt.bindString(17, mp4Height);
        }
 
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(18, picUrl);
        }
 
        String picWidth = entity.getPicWidth();
        if (picWidth != null) {
            stmt.bindString(19, picWidth);
        }
 
        String picHeight = entity.getPicHeight();
        if (picHeight != null) {
            stmt.bindString(20, picHeight);
        }
 
        String picLocalUrl = entity.getPicLocalUrl();
        if (picLocalUrl != null) {
            stmt.bindString(21, picLocalUrl);
        }
 
        String docIdList = entity.getDocIdList();
        if (docIdList != null) {
            stmt.bindString(22, docIdList);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FailSosMsg entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long packetid = entity.getPacketid();
        if (packetid != null) {
            stmt.bindLong(2, packetid);
        }
        stmt.bindLong(3, entity.getDocid());
 
        String docpic = entity.getDocpic();
        if (docpic != null) {
            stmt.bindString(4, docpic);
        }
 
        String docname = entity.getDocname();
        if (docname != null) {
            stmt.bindString(5, docname);
        }
 
        String msgsubmitTime = entity.getMsgsubmitTime();
        if (msgsubmitTime != null) {
            stmt.bindString(6, msgsubmitTime);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(7, text);
        }
 
        Long meid = entity.getMeid();
        if (meid != null) {
            stmt.bindLong(8, meid);
        }
        stmt.bindLong(9, entity.getType());
 
        String mp3Url = entity.getMp3Url();
        if (mp3Url != null) {
            stmt.bindString(10, mp3Url);
        }
 
        String MP3Duration = entity.getMP3Duration();
        if (MP3Duration != null) {
            stmt.bindString(11, MP3Duration);
        }
 
        String MP3LocalUrl = entity.getMP3LocalUrl();
        if (MP3LocalUrl != null) {
            stmt.bindString(12, MP3LocalUrl);
        }
 
        String mp4url = entity.getMp4url();
        if (mp4url != null) {
            stmt.bindString(13, mp4url);
        }
 
        String mp4Duration = entity.getMp4Duration();
        if (mp4Duration != null) {
            stmt.bindString(14, mp4Duration);
        }
 
        String mp4ImageUrl = entity.getMp4ImageUrl();
        if (mp4ImageUrl != null) {
            stmt.bindString(15, mp4ImageUrl);
        }
 
        String mp4Width = entity.getMp4Width();
        if (mp4Width != null) {
            stmt.bindString(16, mp4Width);
        }
 
        String mp4Height = entity.getMp4Height();
        if (mp4Height != null) {
            stmt.bindString(17, mp4Height);
        }
 
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(18, picUrl);
        }
 
        String picWidth = entity.getPicWidth();
        if (picWidth != null) {
            stmt.bindString(19, picWidth);
        }
 
        String picHeight = entity.getPicHeight();
        if (picHeight != null) {
            stmt.bindString(20, picHeight);
        }
 
        String picLocalUrl = entity.getPicLocalUrl();
        if (picLocalUrl != null) {
            stmt.bindString(21, picLocalUrl);
        }
 
        String docIdList = entity.getDocIdList();
        if (docIdList != null) {
            stmt.bindString(22, docIdList);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FailSosMsg readEntity(Cursor cursor, int offset) {
        FailSosMsg entity = new FailSosMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // packetid
            cursor.getInt(offset + 2), // docid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // docpic
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // docname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msgsubmitTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // text
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // meid
            cursor.getInt(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mp3Url
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // MP3Duration
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // MP3LocalUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mp4url
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mp4Duration
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mp4ImageUrl
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // mp4Width
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // mp4Height
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // picUrl
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // picWidth
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // picHeight
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // picLocalUrl
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // docIdList
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FailSosMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPacketid(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDocid(cursor.getInt(offset + 2));
        entity.setDocpic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDocname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgsubmitTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setText(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMeid(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setMp3Url(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMP3Duration(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMP3LocalUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMp4url(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMp4Duration(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMp4ImageUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMp4Width(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMp4Height(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPicUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPicWidth(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPicHeight(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPicLocalUrl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDocIdList(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FailSosMsg entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FailSosMsg entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FailSosMsg entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
