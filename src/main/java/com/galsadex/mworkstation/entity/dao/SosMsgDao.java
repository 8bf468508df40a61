package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.chat.SosMsg;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "SOS_MSG".
*/
public class SosMsgDao extends AbstractDao<SosMsg, Long> {

    public static final String TABLENAME = "SOS_MSG";

    /**
     * Properties of entity SosMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Msgid = new Property(0, Long.class, "msgid", true, "_id");
        public final static Property Seqno = new Property(1, Long.class, "seqno", false, "SEQNO");
        public final static Property Docid = new Property(2, int.class, "docid", false, "DOCID");
        public final static Property Docpic = new Property(3, String.class, "docpic", false, "DOCPIC");
        public final static Property Docname = new Property(4, String.class, "docname", false, "DOCNAME");
        public final static Property MsgsubmitTime = new Property(5, String.class, "msgsubmitTime", false, "MSGSUBMIT_TIME");
        public final static Property Packetid = new Property(6, int.class, "packetid", false, "PACKETID");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property Text = new Property(8, String.class, "text", false, "TEXT");
        public final static Property Meid = new Property(9, Long.class, "meid", false, "MEID");
        public final static Property Datadevice = new Property(10, String.class, "datadevice", false, "DATADEVICE");
        public final static Property Status = new Property(11, int.class, "status", false, "STATUS");
    }

    private DaoSession daoSession;

    private Query<SosMsg> emergency_SosMsgsQuery;


    public SosMsgDao(DaoConfig config) {
        super(config);
    }
    
    public SosMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SOS_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: msgid
                "\"SEQNO\" INTEGER," + // 1: seqno
                "\"DOCID\" INTEGER NOT NULL ," + // 2: docid
                "\"DOCPIC\" TEXT," + // 3: docpic
                "\"DOCNAME\" TEXT," + // 4: docname
                "\"MSGSUBMIT_TIME\" TEXT," + // 5: msgsubmitTime
                "\"PACKETID\" INTEGER NOT NULL ," + // 6: packetid
                "\"TYPE\" INTEGER NOT NULL ," + // 7: type
                "\"TEXT\" TEXT," + // 8: text
                "\"MEID\" INTEGER," + // 9: meid
                "\"DATADEVICE\" TEXT," + // 10: datadevice
                "\"STATUS\" INTEGER NOT NULL );"); // 11: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOS_MSG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SosMsg entity) {
        stmt.clearBindings();
 
        Long msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindLong(1, msgid);
        }
 
        Long seqno = entity.getSeqno();
        if (seqno != null) {
            stmt.bindLong(2, seqno);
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
        stmt.bindLong(7, entity.getPacketid());
        stmt.bindLong(8, entity.getType());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(9, text);
        }
 
        Long meid = entity.getMeid();
        if (meid != null) {
            stmt.bindLong(10, meid);
        }
 
        String datadevice = entity.getDatadevice();
        if (datadevice != null) {
            stmt.bindString(11, datadevice);
        }
        stmt.bindLong(12, entity.getStatus());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SosMsg entity) {
        stmt.clearBindings();
 
        Long msgid = entity.getMsgid();
        if (msgid != null) {
            stmt.bindLong(1, msgid);
        }
 
        Long seqno = entity.getSeqno();
        if (seqno != null) {
            stmt.bindLong(2, seqno);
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
        stmt.bindLong(7, entity.getPacketid());
        stmt.bindLong(8, entity.getType());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(9, text);
        }
 
        Long meid = entity.getMeid();
        if (meid != null) {
            stmt.bindLong(10, meid);
        }
 
        String datadevice = entity.getDatadevice();
        if (datadevice != null) {
            stmt.bindString(11, datadevice);
        }
        stmt.bindLong(12, entity.getStatus());
    }

    @Override
    protected final void attachEntity(SosMsg entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SosMsg readEntity(Cursor cursor, int offset) {
        SosMsg entity = new SosMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // msgid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // seqno
            cursor.getInt(offset + 2), // docid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // docpic
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // docname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msgsubmitTime
            cursor.getInt(offset + 6), // packetid
            cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // text
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // meid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // datadevice
            cursor.getInt(offset + 11) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SosMsg entity, int offset) {
        entity.setMsgid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSeqno(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDocid(cursor.getInt(offset + 2));
        entity.setDocpic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDocname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgsubmitTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPacketid(cursor.getInt(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setText(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMeid(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setDatadevice(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SosMsg entity, long rowId) {
        entity.setMsgid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SosMsg entity) {
        if(entity != null) {
            return entity.getMsgid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SosMsg entity) {
        return entity.getMsgid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "sosMsgs" to-many relationship of Emergency. */
    public List<SosMsg> _queryEmergency_SosMsgs(Long meid) {
        synchronized (this) {
            if (emergency_SosMsgsQuery == null) {
                QueryBuilder<SosMsg> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Meid.eq(null));
                emergency_SosMsgsQuery = queryBuilder.build();
            }
        }
        Query<SosMsg> query = emergency_SosMsgsQuery.forCurrentThread();
        query.setParameter(0, meid);
        return query.list();
    }

}
