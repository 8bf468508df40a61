/*
 * Maps Mp4 objects to the MP4 SQLite table for greenDAO's AbstractDao, converting between an
 * object and its eight columns when rows are inserted, loaded and keyed. Each Properties ordinal
 * is the column's position in createTable and its cursor offset in readEntity, and the bind index
 * in bindValues is that ordinal plus one. The key sosMsgId sits in the middle at ordinal 5, so
 * readKey uses offset + 5. The first five text columns and the key are NOT NULL. The two local
 * path columns after the key are nullable and are null-checked on both write and read.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.chat.Mp4;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MP4".
*/
public class Mp4Dao extends AbstractDao<Mp4, Long> {

    public static final String TABLENAME = "MP4";

    /**
     * Properties of entity Mp4.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Mp4url = new Property(0, String.class, "mp4url", false, "MP4URL");
        public final static Property Duration = new Property(1, String.class, "duration", false, "DURATION");
        public final static Property ImageUrl = new Property(2, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * Width and height are kept as text, not numbers, both here and in the table.
         */
        public final static Property Width = new Property(3, String.class, "width", false, "WIDTH");
        public final static Property Height = new Property(4, String.class, "height", false, "HEIGHT");
        /**
         * The key is at ordinal 5, between the required fields and the two nullable local paths.
         */
        public final static Property SosMsgId = new Property(5, Long.class, "sosMsgId", true, "_id");
        public final static Property LocalPath = new Property(6, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property LocalImgPath = new Property(7, String.class, "localImgPath", false, "LOCAL_IMG_PATH");
    }


    public Mp4Dao(DaoConfig config) {
        super(config);
    }
    
    public Mp4Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals. For example, LOCAL_PATH is seventh, so
        // it is bind index 7 and cursor offset 6.
        db.execSQL("CREATE TABLE " + constraint + "\"MP4\" (" +
                "\"MP4URL\" TEXT NOT NULL ," + // 0: mp4url
                "\"DURATION\" TEXT NOT NULL ," + // 1: duration
                "\"IMAGE_URL\" TEXT NOT NULL ," + // 2: imageUrl
                "\"WIDTH\" TEXT NOT NULL ," + // 3: width
                "\"HEIGHT\" TEXT NOT NULL ," + // 4: height
                "\"_id\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 5: sosMsgId
                "\"LOCAL_PATH\" TEXT," + // 6: localPath
                "\"LOCAL_IMG_PATH\" TEXT);"); // 7: localImgPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MP4\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Mp4 entity) {
        // If localPath or localImgPath is null, it is skipped below. Without this reset, the
        // previous entity's path would still be bound and written.
        stmt.clearBindings();
 
        // Required fields are bound without null checks, matching their NOT NULL columns.
        stmt.bindString(1, entity.getMp4url());
        stmt.bindString(2, entity.getDuration());
        stmt.bindString(3, entity.getImageUrl());
        stmt.bindString(4, entity.getWidth());
        stmt.bindString(5, entity.getHeight());
        stmt.bindLong(6, entity.getSosMsgId());
 
        // Nullable columns are bound only when set; an unbound parameter is stored as NULL.
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
 
        String localImgPath = entity.getLocalImgPath();
        if (localImgPath != null) {
            stmt.bindString(8, localImgPath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Mp4 entity) {
        // Same binding for the platform SQLiteStatement; keep it in step with the overload above.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getMp4url());
        stmt.bindString(2, entity.getDuration());
        stmt.bindString(3, entity.getImageUrl());
        stmt.bindString(4, entity.getWidth());
        stmt.bindString(5, entity.getHeight());
        stmt.bindLong(6, entity.getSosMsgId());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(7, localPath);
        }
 
        String localImgPath = entity.getLocalImgPath();
        if (localImgPath != null) {
            stmt.bindString(8, localImgPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the sixth column of the slice: cursor column 5 when offset is 0, or
        // column 8 when offset is 3.
        return cursor.getLong(offset + 5);
    }    

    /** @inheritdoc */
    @Override
    public Mp4 readEntity(Cursor cursor, int offset) {
        // Only the two local paths are checked with isNull so a stored NULL stays null; the
        // required columns are read directly.
        Mp4 entity = new Mp4(
            cursor.getString(offset + 0), // mp4url
            cursor.getString(offset + 1), // duration
            cursor.getString(offset + 2), // imageUrl
            cursor.getString(offset + 3), // width
            cursor.getString(offset + 4), // height
            cursor.getLong(offset + 5), // sosMsgId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // localPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // localImgPath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Mp4 entity, int offset) {
        // Refills an existing object, using the same offsets as the constructor-based reader; the
        // two must agree.
        entity.setMp4url(cursor.getString(offset + 0));
        entity.setDuration(cursor.getString(offset + 1));
        entity.setImageUrl(cursor.getString(offset + 2));
        entity.setWidth(cursor.getString(offset + 3));
        entity.setHeight(cursor.getString(offset + 4));
        entity.setSosMsgId(cursor.getLong(offset + 5));
        entity.setLocalPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocalImgPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Mp4 entity, long rowId) {
        // Stores the new row's rowid in sosMsgId and returns it as the key.
        entity.setSosMsgId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Mp4 entity) {
        if(entity != null) {
            return entity.getSosMsgId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Mp4 entity) {
        // Always throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates for this entity.
        return true;
    }
    
}
