/*
 * Maps NetworkSwitchEntity objects, made of a boolean flag and eight text settings, to the
 * NETWORK_SWITCH_ENTITY SQLite table through greenDAO's AbstractDao hooks. Unlike MonitorDao,
 * Mp3Dao and Mp4Dao, the key id is a nullable Long on an AUTOINCREMENT column. An entity can
 * therefore be inserted with no id and receive one from the database through updateKeyAfterInsert,
 * and hasKey reports whether it has one. The flag is stored as the integer 1 or 0, and all eight
 * text columns are nullable. Ordinals in Properties, column order in createTable, cursor offsets
 * and bind indices (ordinal plus one) must move together.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.NetworkSwitchEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NETWORK_SWITCH_ENTITY".
*/
public class NetworkSwitchEntityDao extends AbstractDao<NetworkSwitchEntity, Long> {

    public static final String TABLENAME = "NETWORK_SWITCH_ENTITY";

    /**
     * Properties of entity NetworkSwitchEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is at ordinal 0 and typed Long, so it can be null before the first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive boolean, stored in an INTEGER NOT NULL column, so it is never null.
         */
        public final static Property CurrentNetwork = new Property(1, boolean.class, "currentNetwork", false, "CURRENT_NETWORK");
        public final static Property Config = new Property(2, String.class, "config", false, "CONFIG");
        public final static Property WebServiceIP = new Property(3, String.class, "webServiceIP", false, "WEB_SERVICE_IP");
        public final static Property WebServicePort = new Property(4, String.class, "webServicePort", false, "WEB_SERVICE_PORT");
        public final static Property TcpPort = new Property(5, String.class, "tcpPort", false, "TCP_PORT");
        public final static Property HtmlIP = new Property(6, String.class, "htmlIP", false, "HTML_IP");
        public final static Property HtmlPort = new Property(7, String.class, "htmlPort", false, "HTML_PORT");
        public final static Property InterfaceIP = new Property(8, String.class, "interfaceIP", false, "INTERFACE_IP");
        public final static Property InterfacePort = new Property(9, String.class, "interfacePort", false, "INTERFACE_PORT");
    }


    public NetworkSwitchEntityDao(DaoConfig config) {
        super(config);
    }
    
    public NetworkSwitchEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY lets SQLite replace a NULL _id with a new rowid on insert.
        // AUTOINCREMENT keeps rowids of deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"NETWORK_SWITCH_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE ," + // 0: id
                "\"CURRENT_NETWORK\" INTEGER NOT NULL ," + // 1: currentNetwork
                "\"CONFIG\" TEXT," + // 2: config
                "\"WEB_SERVICE_IP\" TEXT," + // 3: webServiceIP
                "\"WEB_SERVICE_PORT\" TEXT," + // 4: webServicePort
                "\"TCP_PORT\" TEXT," + // 5: tcpPort
                "\"HTML_IP\" TEXT," + // 6: htmlIP
                "\"HTML_PORT\" TEXT," + // 7: htmlPort
                "\"INTERFACE_IP\" TEXT," + // 8: interfaceIP
                "\"INTERFACE_PORT\" TEXT);"); // 9: interfacePort
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NETWORK_SWITCH_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NetworkSwitchEntity entity) {
        // The id and every text field may be skipped below. Clearing makes a skipped index read as
        // NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so SQLite assigns the next rowid; a set id is written as
        // given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The flag is written as 1 for true and 0 for false, so true binds 1L into
        // CURRENT_NETWORK.
        stmt.bindLong(2, entity.getCurrentNetwork() ? 1L: 0L);
 
        // Each text field below follows the same rule: when non-null it is bound at its ordinal
        // plus one, and otherwise it is left as NULL. For example, config goes to index 3 and
        // interfacePort to index 10.
        String config = entity.getConfig();
        if (config != null) {
            stmt.bindString(3, config);
        }
 
        String webServiceIP = entity.getWebServiceIP();
        if (webServiceIP != null) {
            stmt.bindString(4, webServiceIP);
        }
 
        String webServicePort = entity.getWebServicePort();
        if (webServicePort != null) {
            stmt.bindString(5, webServicePort);
        }
 
        String tcpPort = entity.getTcpPort();
        if (tcpPort != null) {
            stmt.bindString(6, tcpPort);
        }
 
        String htmlIP = entity.getHtmlIP();
        if (htmlIP != null) {
            stmt.bindString(7, htmlIP);
        }
 
        String htmlPort = entity.getHtmlPort();
        if (htmlPort != null) {
            stmt.bindString(8, htmlPort);
        }
 
        String interfaceIP = entity.getInterfaceIP();
        if (interfaceIP != null) {
            stmt.bindString(9, interfaceIP);
        }
 
        String interfacePort = entity.getInterfacePort();
        if (interfacePort != null) {
            stmt.bindString(10, interfacePort);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NetworkSwitchEntity entity) {
        // Same binding as the DatabaseStatement overload; both must keep the same indices and the
        // same 1/0 flag encoding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCurrentNetwork() ? 1L: 0L);
 
        String config = entity.getConfig();
        if (config != null) {
            stmt.bindString(3, config);
        }
 
        String webServiceIP = entity.getWebServiceIP();
        if (webServiceIP != null) {
            stmt.bindString(4, webServiceIP);
        }
 
        String webServicePort = entity.getWebServicePort();
        if (webServicePort != null) {
            stmt.bindString(5, webServicePort);
        }
 
        String tcpPort = entity.getTcpPort();
        if (tcpPort != null) {
            stmt.bindString(6, tcpPort);
        }
 
        String htmlIP = entity.getHtmlIP();
        if (htmlIP != null) {
            stmt.bindString(7, htmlIP);
        }
 
        String htmlPort = entity.getHtmlPort();
        if (htmlPort != null) {
            stmt.bindString(8, htmlPort);
        }
 
        String interfaceIP = entity.getInterfaceIP();
        if (interfaceIP != null) {
            stmt.bindString(9, interfaceIP);
        }
 
        String interfacePort = entity.getInterfacePort();
        if (interfacePort != null) {
            stmt.bindString(10, interfacePort);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Here the key can be NULL in the cursor, so it is checked before reading and returned as
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NetworkSwitchEntity readEntity(Cursor cursor, int offset) {
        // getShort(offset + 1) != 0 turns the stored flag back into a boolean: 1 gives true, 0
        // gives false, and any other nonzero value also gives true.
        NetworkSwitchEntity entity = new NetworkSwitchEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // currentNetwork
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // config
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // webServiceIP
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // webServicePort
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tcpPort
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // htmlIP
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // htmlPort
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // interfaceIP
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // interfacePort
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NetworkSwitchEntity entity, int offset) {
        // Refills an existing object with the same column offsets and conversions as the
        // constructor-based reader.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCurrentNetwork(cursor.getShort(offset + 1) != 0);
        entity.setConfig(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWebServiceIP(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWebServicePort(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTcpPort(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHtmlIP(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHtmlPort(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setInterfaceIP(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setInterfacePort(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NetworkSwitchEntity entity, long rowId) {
        // Sets id to the rowid the insert produced; with AUTOINCREMENT, the first insert into a
        // new table gets 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NetworkSwitchEntity entity) {
        // Returns null both for a null entity and for one whose id has not yet been set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(NetworkSwitchEntity entity) {
        // True only once an id is set, whether by the caller or by updateKeyAfterInsert; unlike
        // the other three DAOs, it does not throw.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class issue updates for this entity, matched by id.
        return true;
    }
    
}
