/*
 * Maps Notification2 objects to rows of the call_record table for the greenDAO base class, which
 * calls bindValues on insert or update and the readEntity methods on load or refresh. The ten
 * columns share one order: Properties ordinal n is createTable column n, bind index n + 1 and
 * cursor position offset + n. Only CALL_ID is required. Every other column is nullable: it is
 * skipped when the field is null and read back as null. The three Boolean flags are stored as 1 or
 * 0 and decoded by testing for nonzero.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "call_record".
*/
public class CallRecordDao extends AbstractDao<Notification2, Long> {

    public static final String TABLENAME = "call_record";

    /**
     * Properties of entity Notification2.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only callId uses a primitive type and the primary-key flag. Every later property is
         * boxed because its column allows NULL, and that includes startTime.
         */
        public final static Property callId = new Property(0, long.class, "callID", true, "CALL_ID");
        public final static Property startTime = new Property(1, Long.class, "startTime", false, "START_TIME");
        public final static Property duration = new Property(2, Integer.class, "duration", false, "DURATION");
        public final static Property isAnswer = new Property(3, Boolean.class, "isAnswer", false, "IS_ANSWER");
        public final static Property isUnlock = new Property(4, Boolean.class, "isUnlock", false, "IS_UNLOCK");
        public final static Property isRead = new Property(5, Boolean.class, "isRead", false, "IS_READ");
        public final static Property caller = new Property(6, String.class, "caller", false, "CALLER");
        public final static Property receiver = new Property(7, String.class, "receiver", false, "RECEIVER");
        public final static Property thumbUrl = new Property(8, String.class, "thumbUrl", false, "THUMB_URL");
        public final static Property status = new Property(9, Integer.class, "status", false, "STATUS");
    };


    public CallRecordDao(DaoConfig config) {
        super(config);
    }
    
    public CallRecordDao(DaoConfig config, ResidentDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring CALL_ID as INTEGER PRIMARY KEY makes it an alias of SQLite's row id. The
        // literal table name must stay equal to TABLENAME and to the name used in dropTable.
        db.execSQL("CREATE TABLE " + constraint + "'call_record' (" +
                "'CALL_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: callID
                "'START_TIME' INTEGER," + // 1: startTime
                "'DURATION' INTEGER," + // 2: duration
                "'IS_ANSWER' INTEGER," + // 3: isAnswer
                "'IS_UNLOCK' INTEGER," + // 4: isUnlock
                "'IS_READ' INTEGER," + // 5: isRead
                "'CALLER' TEXT," + // 6: caller
                "'RECEIVER' TEXT," + // 7: receiver
                "'THUMB_URL' TEXT," + // 8: thumbUrl
                "'STATUS' INTEGER);"); // 9: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'call_record'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Notification2 entity) {
        // Without this reset, a null field skipped below would leave the previous entity's value
        // bound at that index instead of NULL.
        stmt.clearBindings();
        // callId is the only value bound unconditionally. Every other index is bound only when its
        // field is non-null.
        stmt.bindLong(1, entity.getCallId());
 
        Long startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(2, startTime);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(3, duration);
        }
 
        Boolean isAnswer = entity.getIsAnswer();
        if (isAnswer != null) {
            // Booleans are written as 1L or 0L. A null flag is left unbound, so the column keeps
            // three states.
            stmt.bindLong(4, isAnswer ? 1L: 0L);
        }
 
        Boolean isUnlock = entity.getIsUnlock();
        if (isUnlock != null) {
            stmt.bindLong(5, isUnlock ? 1L: 0L);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(6, isRead ? 1L: 0L);
        }
 
        String caller = entity.getCaller();
        if (caller != null) {
            stmt.bindString(7, caller);
        }
 
        String receiver = entity.getReceiver();
        if (receiver != null) {
            stmt.bindString(8, receiver);
        }
 
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(9, thumbUrl);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Notification2 readEntity(Cursor cursor, int offset) {
        // For a cursor whose call_record columns start at position 2, isAnswer is read from column
        // 5 and status from column 11. A stored flag of 1 becomes true, 0 becomes false and NULL
        // becomes null.
        Notification2 entity = new Notification2(
            cursor.getLong(offset + 0), // callID
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // startTime
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // duration
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isAnswer
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isUnlock
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isRead
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // caller
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // receiver
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // thumbUrl
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Notification2 entity, int offset) {
        // Overwrites every field of the passed instance, using the same offsets as the constructor
        // path. Nullable fields are set to null where their column is NULL.
        entity.setCallId(cursor.getLong(offset + 0));
        entity.setStartTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDuration(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setIsAnswer(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setIsUnlock(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setIsRead(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setCaller(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReceiver(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setThumbUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Notification2 entity, long rowId) {
        // Writes the new row id into callId, so the inserted object and later readKey calls agree
        // on the key.
        entity.setCallId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Notification2 entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getCallId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the base class that Notification2 instances can be modified in place, which the
        // setter-based readEntity and updateKeyAfterInsert rely on.
        return true;
    }
    
}
