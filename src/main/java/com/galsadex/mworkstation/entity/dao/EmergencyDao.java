/*
 * Maps Emergency objects to rows of the SQLite table EMERGENCY through greenDAO's AbstractDao.
 * Each Properties ordinal fixes one column position, which createTable declares in that order,
 * both bindValues overloads fill as the 1-based parameter ordinal + 1, and both readEntity
 * overloads read back at cursor offset + ordinal, so all four must change together. Writes go from
 * entity through bindValues into a statement; reads go from a cursor through readEntity into an
 * entity, and attachEntity then hands the entity this DAO's session. After an insert,
 * updateKeyAfterInsert copies the SQLite row id into the entity's ID.
 */
package com.galsadex.mworkstation.entity.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.galsadex.mworkstation.entity.Emergency;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "EMERGENCY".
*/
public class EmergencyDao extends AbstractDao<Emergency, Long> {

    /**
     * Unquoted table name; createTable and dropTable write the same name in double quotes in their
     * SQL.
     */
    public static final String TABLENAME = "EMERGENCY";

    /**
     * Properties of entity Emergency.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, property name, primary-key flag and column
         * name, in that order. Only ID is marked as the primary key, and it maps to the column
         * "_id". The ordinals run from 0 to 35 with no gaps, and the bind and read code index
         * columns by these numbers.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        public final static Property CreateID = new Property(1, int.class, "CreateID", false, "CREATE_ID");
        public final static Property CreateName = new Property(2, String.class, "CreateName", false, "CREATE_NAME");
        public final static Property CreateTime = new Property(3, String.class, "CreateTime", false, "CREATE_TIME");
        public final static Property EndTime = new Property(4, String.class, "EndTime", false, "END_TIME");
        public final static Property Remind = new Property(5, int.class, "Remind", false, "REMIND");
        public final static Property CurrentDoctorId = new Property(6, String.class, "currentDoctorId", false, "CURRENT_DOCTOR_ID");
        public final static Property OperatorID = new Property(7, int.class, "OperatorID", false, "OPERATOR_ID");
        public final static Property OperatorName = new Property(8, String.class, "OperatorName", false, "OPERATOR_NAME");
        public final static Property TempletName = new Property(9, String.class, "TempletName", false, "TEMPLET_NAME");
        public final static Property TempletInfoID = new Property(10, int.class, "TempletInfoID", false, "TEMPLET_INFO_ID");
        /**
         * Messages is a boxed Long, so it may be null; its column is declared without NOT NULL,
         * unlike the int-typed properties, whose columns are all NOT NULL.
         */
        public final static Property Messages = new Property(11, Long.class, "Messages", false, "MESSAGES");
        public final static Property AccountID = new Property(12, int.class, "AccountID", false, "ACCOUNT_ID");
        public final static Property AccountName = new Property(13, String.class, "AccountName", false, "ACCOUNT_NAME");
        public final static Property Sex = new Property(14, String.class, "Sex", false, "SEX");
        public final static Property Age = new Property(15, int.class, "Age", false, "AGE");
        public final static Property SosSymptom = new Property(16, String.class, "SosSymptom", false, "SOS_SYMPTOM");
        public final static Property Severity = new Property(17, String.class, "Severity", false, "SEVERITY");
        public final static Property IsDisturb = new Property(18, Boolean.class, "isDisturb", false, "IS_DISTURB");
        public final static Property FirstaidCaseUrl = new Property(19, String.class, "FirstaidCaseUrl", false, "FIRSTAID_CASE_URL");
        public final static Property TestDataUrl = new Property(20, String.class, "TestDataUrl", false, "TEST_DATA_URL");
        public final static Property IsHistorry = new Property(21, Boolean.class, "isHistorry", false, "IS_HISTORRY");
        public final static Property Open = new Property(22, boolean.class, "open", false, "OPEN");
        public final static Property Ats = new Property(23, int.class, "Ats", false, "ATS");
        public final static Property TimeNodeUrl = new Property(24, String.class, "TimeNodeUrl", false, "TIME_NODE_URL");
        public final static Property VoiceRecordsUrl = new Property(25, String.class, "VoiceRecordsUrl", false, "VOICE_RECORDS_URL");
        public final static Property IntSpareField20 = new Property(26, int.class, "IntSpareField20", false, "INT_SPARE_FIELD20");
        public final static Property StrSpareField20 = new Property(27, String.class, "StrSpareField20", false, "STR_SPARE_FIELD20");
        public final static Property OfficeID = new Property(28, int.class, "OfficeID", false, "OFFICE_ID");
        public final static Property SectionOfficeName = new Property(29, String.class, "SectionOfficeName", false, "SECTION_OFFICE_NAME");
        public final static Property ReferralType = new Property(30, String.class, "ReferralType", false, "REFERRAL_TYPE");
        public final static Property ReferralOption = new Property(31, String.class, "ReferralOption", false, "REFERRAL_OPTION");
        public final static Property IsThrombolysis = new Property(32, boolean.class, "IsThrombolysis", false, "IS_THROMBOLYSIS");
        public final static Property OrderId = new Property(33, int.class, "orderId", false, "ORDER_ID");
        public final static Property StatusID = new Property(34, int.class, "StatusID", false, "STATUS_ID");
        public final static Property StrStatus = new Property(35, String.class, "StrStatus", false, "STR_STATUS");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then passes null to every entity it attaches.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session, so attached entities receive no session.
     */
    public EmergencyDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session because attachEntity needs it for each loaded entity.
     */
    public EmergencyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS "EMERGENCY" (",
        // so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals, because readEntity reads by
        // position. NOT NULL appears on every primitive-typed column and also on
        // CURRENT_DOCTOR_ID, FIRSTAID_CASE_URL, TEST_DATA_URL and IS_HISTORRY. Booleans are stored
        // as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"EMERGENCY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: ID
                "\"CREATE_ID\" INTEGER NOT NULL ," + // 1: CreateID
                "\"CREATE_NAME\" TEXT," + // 2: CreateName
                "\"CREATE_TIME\" TEXT," + // 3: CreateTime
                "\"END_TIME\" TEXT," + // 4: EndTime
                "\"REMIND\" INTEGER NOT NULL ," + // 5: Remind
                "\"CURRENT_DOCTOR_ID\" TEXT NOT NULL ," + // 6: currentDoctorId
                "\"OPERATOR_ID\" INTEGER NOT NULL ," + // 7: OperatorID
                "\"OPERATOR_NAME\" TEXT," + // 8: OperatorName
                "\"TEMPLET_NAME\" TEXT," + // 9: TempletName
                "\"TEMPLET_INFO_ID\" INTEGER NOT NULL ," + // 10: TempletInfoID
                "\"MESSAGES\" INTEGER," + // 11: Messages
                "\"ACCOUNT_ID\" INTEGER NOT NULL ," + // 12: AccountID
                "\"ACCOUNT_NAME\" TEXT," + // 13: AccountName
                "\"SEX\" TEXT," + // 14: Sex
                "\"AGE\" INTEGER NOT NULL ," + // 15: Age
                "\"SOS_SYMPTOM\" TEXT," + // 16: SosSymptom
                "\"SEVERITY\" TEXT," + // 17: Severity
                "\"IS_DISTURB\" INTEGER," + // 18: isDisturb
                "\"FIRSTAID_CASE_URL\" TEXT NOT NULL ," + // 19: FirstaidCaseUrl
                "\"TEST_DATA_URL\" TEXT NOT NULL ," + // 20: TestDataUrl
                "\"IS_HISTORRY\" INTEGER NOT NULL ," + // 21: isHistorry
                "\"OPEN\" INTEGER NOT NULL ," + // 22: open
                "\"ATS\" INTEGER NOT NULL ," + // 23: Ats
                "\"TIME_NODE_URL\" TEXT," + // 24: TimeNodeUrl
                "\"VOICE_RECORDS_URL\" TEXT," + // 25: VoiceRecordsUrl
                "\"INT_SPARE_FIELD20\" INTEGER NOT NULL ," + // 26: IntSpareField20
                "\"STR_SPARE_FIELD20\" TEXT," + // 27: StrSpareField20
                "\"OFFICE_ID\" INTEGER NOT NULL ," + // 28: OfficeID
                "\"SECTION_OFFICE_NAME\" TEXT," + // 29: SectionOfficeName
                "\"REFERRAL_TYPE\" TEXT," + // 30: ReferralType
                "\"REFERRAL_OPTION\" TEXT," + // 31: ReferralOption
                "\"IS_THROMBOLYSIS\" INTEGER NOT NULL ," + // 32: IsThrombolysis
                "\"ORDER_ID\" INTEGER NOT NULL ," + // 33: orderId
                "\"STATUS_ID\" INTEGER NOT NULL ," + // 34: StatusID
                "\"STR_STATUS\" TEXT);"); // 35: StrStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the SQL is plain "DROP TABLE "EMERGENCY"", and SQLite reports an
        // error if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EMERGENCY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Emergency entity) {
        // Nullable values below are skipped rather than bound when null. Clearing first resets
        // every parameter to NULL, so a skipped field cannot keep a value left from an earlier
        // entity bound to the same statement.
        stmt.clearBindings();
        // Parameter index is always ordinal + 1: ID has ordinal 0 and goes to parameter 1 (_id),
        // and CreateID has ordinal 1 and goes to parameter 2.
        stmt.bindLong(1, entity.getID());
        stmt.bindLong(2, entity.getCreateID());
 
        // When CreateName is null, parameter 3 stays NULL from clearBindings; the same pattern
        // holds for each nullable String field below.
        String CreateName = entity.getCreateName();
        if (CreateName != null) {
            stmt.bindString(3, CreateName);
        }
 
        String CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindString(4, CreateTime);
        }
 
        String EndTime = entity.getEndTime();
        if (EndTime != null) {
            stmt.bindString(5, EndTime);
        }
        stmt.bindLong(6, entity.getRemind());
        // CURRENT_DOCTOR_ID is declared NOT NULL, so it is bound with no null check, like
        // FirstaidCaseUrl and TestDataUrl further down.
        stmt.bindString(7, entity.getCurrentDoctorId());
        stmt.bindLong(8, entity.getOperatorID());
 
        String OperatorName = entity.getOperatorName();
        if (OperatorName != null) {
            stmt.bindString(9, OperatorName);
        }
 
        String TempletName = entity.getTempletName();
        if (TempletName != null) {
            stmt.bindString(10, TempletName);
        }
        stmt.bindLong(11, entity.getTempletInfoID());
 
        // Messages has ordinal 11, so a non-null value goes to parameter 12; when it is null the
        // column stays NULL.
        Long Messages = entity.getMessages();
        if (Messages != null) {
            stmt.bindLong(12, Messages);
        }
        stmt.bindLong(13, entity.getAccountID());
 
        String AccountName = entity.getAccountName();
        if (AccountName != null) {
            stmt.bindString(14, AccountName);
        }
 
        String Sex = entity.getSex();
        if (Sex != null) {
            stmt.bindString(15, Sex);
        }
        stmt.bindLong(16, entity.getAge());
 
        String SosSymptom = entity.getSosSymptom();
        if (SosSymptom != null) {
            stmt.bindString(17, SosSymptom);
        }
 
        String Severity = entity.getSeverity();
        if (Severity != null) {
            stmt.bindString(18, Severity);
        }
 
        // isDisturb is the only nullable flag: null leaves parameter 19 NULL, true binds 1 and
        // false binds 0, so three states survive a round trip.
        Boolean isDisturb = entity.getIsDisturb();
        if (isDisturb != null) {
            stmt.bindLong(19, isDisturb ? 1L: 0L);
        }
        stmt.bindString(20, entity.getFirstaidCaseUrl());
        stmt.bindString(21, entity.getTestDataUrl());
        // These flags are written as 1 or 0 with no null branch, matching their NOT NULL columns.
        stmt.bindLong(22, entity.getIsHistorry() ? 1L: 0L);
        stmt.bindLong(23, entity.getOpen() ? 1L: 0L);
        stmt.bindLong(24, entity.getAts());
 
        String TimeNodeUrl = entity.getTimeNodeUrl();
        if (TimeNodeUrl != null) {
            stmt.bindString(25, TimeNodeUrl);
        }
 
        String VoiceRecordsUrl = entity.getVoiceRecordsUrl();
        if (VoiceRecordsUrl != null) {
            stmt.bindString(26, VoiceRecordsUrl);
        }
        stmt.bindLong(27, entity.getIntSpareField20());
 
        String StrSpareField20 = entity.getStrSpareField20();
        if (StrSpareField20 != null) {
            stmt.bindString(28, StrSpareField20);
        }
        stmt.bindLong(29, entity.getOfficeID());
 
        String SectionOfficeName = entity.getSectionOfficeName();
        if (SectionOfficeName != null) {
            stmt.bindString(30, SectionOfficeName);
        }
 
        String ReferralType = entity.getReferralType();
        if (ReferralType != null) {
            stmt.bindString(31, ReferralType);
        }
 
        String ReferralOption = entity.getReferralOption();
        if (ReferralOption != null) {
            stmt.bindString(32, ReferralOption);
        }
        stmt.bindLong(33, entity.getIsThrombolysis() ? 1L: 0L);
        stmt.bindLong(34, entity.getOrderId());
        stmt.bindLong(35, entity.getStatusID());
 
        String StrStatus = entity.getStrStatus();
        if (StrStatus != null) {
            // StrStatus has ordinal 35, so parameter 36 is the last of the 36 parameters.
            stmt.bindString(36, StrStatus);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Emergency entity) {
        // Same mapping as the DatabaseStatement overload, but for a raw Android SQLiteStatement.
        // The two overloads must stay identical in index and null handling, or rows would differ
        // depending on which statement type the base class uses.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getID());
        stmt.bindLong(2, entity.getCreateID());
 
        String CreateName = entity.getCreateName();
        if (CreateName != null) {
            stmt.bindString(3, CreateName);
        }
 
        String CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindString(4, CreateTime);
        }
 
        String EndTime = entity.getEndTime();
        if (EndTime != null) {
            stmt.bindString(5, EndTime);
        }
        stmt.bindLong(6, entity.getRemind());
        // Bound without a null check because CURRENT_DOCTOR_ID is NOT NULL.
        stmt.bindString(7, entity.getCurrentDoctorId());
        stmt.bindLong(8, entity.getOperatorID());
 
        String OperatorName = entity.getOperatorName();
        if (OperatorName != null) {
            stmt.bindString(9, OperatorName);
        }
 
        String TempletName = entity.getTempletName();
        if (TempletName != null) {
            stmt.bindString(10, TempletName);
        }
        stmt.bindLong(11, entity.getTempletInfoID());
 
        Long Messages = entity.getMessages();
        if (Messages != null) {
            stmt.bindLong(12, Messages);
        }
        stmt.bindLong(13, entity.getAccountID());
 
        String AccountName = entity.getAccountName();
        if (AccountName != null) {
            stmt.bindString(14, AccountName);
        }
 
        String Sex = entity.getSex();
        if (Sex != null) {
            stmt.bindString(15, Sex);
        }
        stmt.bindLong(16, entity.getAge());
 
        String SosSymptom = entity.getSosSymptom();
        if (SosSymptom != null) {
            stmt.bindString(17, SosSymptom);
        }
 
        String Severity = entity.getSeverity();
        if (Severity != null) {
            stmt.bindString(18, Severity);
        }
 
        Boolean isDisturb = entity.getIsDisturb();
        // Null leaves parameter 19 NULL; otherwise true becomes 1 and false becomes 0.
        if (isDisturb != null) {
            stmt.bindLong(19, isDisturb ? 1L: 0L);
        }
        stmt.bindString(20, entity.getFirstaidCaseUrl());
        stmt.bindString(21, entity.getTestDataUrl());
        stmt.bindLong(22, entity.getIsHistorry() ? 1L: 0L);
        stmt.bindLong(23, entity.getOpen() ? 1L: 0L);
        stmt.bindLong(24, entity.getAts());
 
        String TimeNodeUrl = entity.getTimeNodeUrl();
        if (TimeNodeUrl != null) {
            stmt.bindString(25, TimeNodeUrl);
        }
 
        String VoiceRecordsUrl = entity.getVoiceRecordsUrl();
        if (VoiceRecordsUrl != null) {
            stmt.bindString(26, VoiceRecordsUrl);
        }
        stmt.bindLong(27, entity.getIntSpareField20());
 
        String StrSpareField20 = entity.getStrSpareField20();
        if (StrSpareField20 != null) {
            stmt.bindString(28, StrSpareField20);
        }
        stmt.bindLong(29, entity.getOfficeID());
 
        String SectionOfficeName = entity.getSectionOfficeName();
        if (SectionOfficeName != null) {
            stmt.bindString(30, SectionOfficeName);
        }
 
        String ReferralType = entity.getReferralType();
        if (ReferralType != null) {
            stmt.bindString(31, ReferralType);
        }
 
        String ReferralOption = entity.getReferralOption();
        if (ReferralOption != null) {
            stmt.bindString(32, ReferralOption);
        }
        stmt.bindLong(33, entity.getIsThrombolysis() ? 1L: 0L);
        stmt.bindLong(34, entity.getOrderId());
        stmt.bindLong(35, entity.getStatusID());
 
        String StrStatus = entity.getStrStatus();
        if (StrStatus != null) {
            stmt.bindString(36, StrStatus);
        }
    }

    @Override
    protected final void attachEntity(Emergency entity) {
        // The base class registers the entity first; the session is then given to the entity so it
        // can reach it later.
        super.attachEntity(entity);
        // Passes the stored session, which is null when the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first selected column, at the given offset, which matches ID's
        // ordinal 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Emergency readEntity(Cursor cursor, int offset) {
        // Reads every column at offset + ordinal and passes the values to the Emergency
        // constructor in ordinal order. Nullable columns are checked with isNull and become null.
        // Flags become true for any non-zero stored value, so a stored 1 reads as true and 0 as
        // false. isDisturb yields null when its column is NULL.
        Emergency entity = new Emergency( //
            Long.valueOf(cursor.getLong(offset + 0)), // ID
            cursor.getInt(offset + 1), // CreateID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // CreateName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // CreateTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // EndTime
            cursor.getInt(offset + 5), // Remind
            cursor.getString(offset + 6), // currentDoctorId
            cursor.getInt(offset + 7), // OperatorID
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // OperatorName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // TempletName
            cursor.getInt(offset + 10), // TempletInfoID
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // Messages
            cursor.getInt(offset + 12), // AccountID
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // AccountName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // Sex
            cursor.getInt(offset + 15), // Age
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // SosSymptom
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // Severity
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // isDisturb
            cursor.getString(offset + 19), // FirstaidCaseUrl
            cursor.getString(offset + 20), // TestDataUrl
            cursor.getShort(offset + 21) != 0, // isHistorry
            cursor.getShort(offset + 22) != 0, // open
            cursor.getInt(offset + 23), // Ats
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // TimeNodeUrl
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // VoiceRecordsUrl
            cursor.getInt(offset + 26), // IntSpareField20
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // StrSpareField20
            cursor.getInt(offset + 28), // OfficeID
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // SectionOfficeName
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // ReferralType
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // ReferralOption
            cursor.getShort(offset + 32) != 0, // IsThrombolysis
            cursor.getInt(offset + 33), // orderId
            cursor.getInt(offset + 34), // StatusID
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35) // StrStatus
        );
        // Returns a new instance each time; use the three-argument readEntity to refill an
        // existing object instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Emergency entity, int offset) {
        // Refills an existing entity from the same column positions as the constructor-based
        // readEntity, so the two methods must be kept in step.
        entity.setID(cursor.getLong(offset + 0));
        entity.setCreateID(cursor.getInt(offset + 1));
        entity.setCreateName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemind(cursor.getInt(offset + 5));
        entity.setCurrentDoctorId(cursor.getString(offset + 6));
        entity.setOperatorID(cursor.getInt(offset + 7));
        entity.setOperatorName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTempletName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTempletInfoID(cursor.getInt(offset + 10));
        // isNull is checked first, so a NULL MESSAGES column gives a null Long instead of the 0
        // that getLong would return.
        entity.setMessages(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setAccountID(cursor.getInt(offset + 12));
        entity.setAccountName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSex(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAge(cursor.getInt(offset + 15));
        entity.setSosSymptom(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSeverity(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // NULL gives null, and any non-zero short gives true; a stored 0 gives false.
        entity.setIsDisturb(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setFirstaidCaseUrl(cursor.getString(offset + 19));
        entity.setTestDataUrl(cursor.getString(offset + 20));
        // No isNull check here; these columns are NOT NULL, so each read is 0 or non-zero.
        entity.setIsHistorry(cursor.getShort(offset + 21) != 0);
        entity.setOpen(cursor.getShort(offset + 22) != 0);
        entity.setAts(cursor.getInt(offset + 23));
        entity.setTimeNodeUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setVoiceRecordsUrl(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setIntSpareField20(cursor.getInt(offset + 26));
        entity.setStrSpareField20(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setOfficeID(cursor.getInt(offset + 28));
        entity.setSectionOfficeName(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setReferralType(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setReferralOption(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setIsThrombolysis(cursor.getShort(offset + 32) != 0);
        entity.setOrderId(cursor.getInt(offset + 33));
        entity.setStatusID(cursor.getInt(offset + 34));
        entity.setStrStatus(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Emergency entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY it is SQLite's row id, so the id returned by the
        // insert is the key. For example, an insert that returns row id 42 sets the entity's ID to
        // 42.
        entity.setID(rowId);
        // The same value is returned as the key, boxed to Long.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Emergency entity) {
        // A null entity yields a null key instead of a call on null.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Emergency entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class refill already-loaded entities in place through the
        // three-argument readEntity and the setters.
        return true;
    }
    
}
