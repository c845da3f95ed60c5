/*
 * Maps PhotoFamilyRecord objects to the photo_family SQLite table through greenDAO's AbstractDao.
 * Unlike the other tables here, its key is a nullable _id INTEGER PRIMARY KEY AUTOINCREMENT, so a
 * record can be inserted without an id and receive one from SQLite through updateKeyAfterInsert.
 * Twelve of the fourteen columns are NOT NULL; only _id and STATUS can be absent. bindValues,
 * buildEntity and fillEntity traverse the columns in the same order as Properties and createTable.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "photo_family" entity PhotoFamilyRecord.
*/
public class PhotoFamilyRecordDao extends AbstractDao<PhotoFamilyRecord, Long> {

    /**
     * The table name matches the literal used in createTable and dropTable.
     */
    public static final String TABLENAME = "photo_family";

    /**
     * Properties of entity PhotoFamilyRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The id is a Long wrapper because it stays null until SQLite assigns one. The column is
         * named _id rather than following the upper-case naming of the other columns.
         */
        public final static Property recordId = new Property(0, Long.class, "id", true, "_id");
        public final static Property remoteId = new Property(1, long.class, "remoteID", false, "REMOTE_ID");
        public final static Property groupId = new Property(2, String.class, "groupId", false, "GROUP_ID");
        public final static Property submitTime = new Property(3, long.class, "submitTime", false, "SUBMIT_TIME");
        public final static Property place = new Property(4, String.class, "place", false, "PLACE");
        public final static Property description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property supports = new Property(6, int.class, "supports", false, "SUPPORTS");
        public final static Property resCount = new Property(7, int.class, "resCount", false, "RES_COUNT");
        /**
         * Stored as a plain int rather than a Boolean, so any integer value round-trips unchanged.
         */
        public final static Property isPrivate = new Property(8, int.class, "isPrivate", false, "IS_PRIVATE");
        public final static Property accountJson = new Property(9, String.class, "accountJson", false, "ACCOUNT_JSON");
        public final static Property resListJson = new Property(10, String.class, "resListJson", false, "RES_LIST_JSON");
        public final static Property accountKey = new Property(11, String.class, "accountKey", false, "ACCOUNT_KEY");
        /**
         * A primitive boolean over a NOT NULL column, unlike the nullable Boolean flags in the
         * other DAOs; it is stored as 1 or 0.
         */
        public final static Property isLike = new Property(12, boolean.class, "isLike", false, "IS_LIKE");
        /**
         * STATUS is the only nullable column besides the key, which is why it uses an Integer
         * wrapper.
         */
        public final static Property status = new Property(13, Integer.class, "status", false, "STATUS");
    };


    public PhotoFamilyRecordDao(DaoConfig config) {
        super(config);
    }
    
    public PhotoFamilyRecordDao(DaoConfig config, ResidentDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The IF NOT EXISTS prefix is added only when requested; otherwise creating an existing
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'photo_family' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: recordId
                "'REMOTE_ID' INTEGER NOT NULL ," + // 1: remoteId
                "'GROUP_ID' TEXT NOT NULL ," + // 2: groupId
                "'SUBMIT_TIME' INTEGER NOT NULL ," + // 3: submitTime
                "'PLACE' TEXT NOT NULL ," + // 4: place
                "'DESCRIPTION' TEXT NOT NULL ," + // 5: description
                "'SUPPORTS' INTEGER NOT NULL ," + // 6: supports
                "'RES_COUNT' INTEGER NOT NULL ," + // 7: resCount
                "'IS_PRIVATE' INTEGER NOT NULL ," + // 8: isPrivate
                "'ACCOUNT_JSON' TEXT NOT NULL ," + // 9: accountJson
                "'RES_LIST_JSON' TEXT NOT NULL ," + // 10: resListJson
                "'ACCOUNT_KEY' TEXT NOT NULL ," + // 11: accountKey
                "'IS_LIKE' INTEGER NOT NULL ," + // 12: isLike
                "'STATUS' INTEGER);"); // 13: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'photo_family'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PhotoFamilyRecord entity) {
        // Resets all fourteen parameters to NULL, which the null-key case below depends on.
        stmt.clearBindings();
 
        // When recordId is null, parameter 1 stays NULL after clearBindings and SQLite assigns the
        // next AUTOINCREMENT value; a non-null id is stored as given.
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        stmt.bindLong(2, entity.getRemoteId());
        // Every string from here to parameter 12 is required. bindString throws
        // IllegalArgumentException for a null group id, place, description, account JSON, resource
        // list JSON or extra info.
        stmt.bindString(3, entity.getGroupId());
        stmt.bindLong(4, entity.getSubmitTime());
        stmt.bindString(5, entity.getPlace());
        stmt.bindString(6, entity.getDescription());
        stmt.bindLong(7, entity.getSupports());
        stmt.bindLong(8, entity.getResCount());
        // IS_PRIVATE is filled from getPrivateFlag and read back through setPrivateFlag.
        stmt.bindLong(9, entity.getPrivateFlag());
        stmt.bindString(10, entity.getAccountJson());
        stmt.bindString(11, entity.getResListJson());
        // Parameter 12 is the ACCOUNT_KEY column, filled from getExtraInfo. fillEntity reads the
        // same column back into setExtraInfo, so the value round-trips under that name.
        stmt.bindString(12, entity.getExtraInfo());
        // Parameter 13, the IS_LIKE column, is filled from isUploaded and read back through
        // setUploaded; true is stored as 1.
        stmt.bindLong(13, entity.isUploaded() ? 1L: 0L);
 
        Integer status = entity.getStatus();
        if (status != null) {
            // A null status leaves parameter 14 as NULL.
            stmt.bindLong(14, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readLongKey(cursor, offset);
    }

    public Long readLongKey(Cursor cursor, int offset) {
        // Because this key can be null, the NULL check must come before getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PhotoFamilyRecord readEntity(Cursor cursor, int offset) {
        return buildEntity(cursor, offset);
    }

    public PhotoFamilyRecord buildEntity(Cursor cursor, int offset) {
        // Only offsets 0 and 13 are checked with isNull; every other column is NOT NULL and is
        // read directly. IS_LIKE becomes true for any non-zero short.
        PhotoFamilyRecord entity = new PhotoFamilyRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // recordId
            cursor.getLong(offset + 1), // remoteId
            cursor.getString(offset + 2), // groupId
            cursor.getLong(offset + 3), // submitTime
            cursor.getString(offset + 4), // place
            cursor.getString(offset + 5), // description
            cursor.getInt(offset + 6), // supports
            cursor.getInt(offset + 7), // resCount
            cursor.getInt(offset + 8), // isPrivate
            cursor.getString(offset + 9), // accountJson
            cursor.getString(offset + 10), // resListJson
            cursor.getString(offset + 11), // accountKey
            cursor.getShort(offset + 12) != 0, // isLike
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // status
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PhotoFamilyRecord entity, int offset) {
        fillEntity(cursor, entity, offset);
    }
     
    /**
     * Refreshes an existing instance from the same fourteen columns, in the same order as
     * buildEntity.
     */
    public void fillEntity(Cursor cursor, PhotoFamilyRecord entity, int offset) {
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.getLong(offset + 1));
        entity.setGroupId(cursor.getString(offset + 2));
        entity.setSubmitTime(cursor.getLong(offset + 3));
        entity.setPlace(cursor.getString(offset + 4));
        entity.setDescription(cursor.getString(offset + 5));
        entity.setSupports(cursor.getInt(offset + 6));
        entity.setResCount(cursor.getInt(offset + 7));
        entity.setPrivateFlag(cursor.getInt(offset + 8));
        entity.setAccountJson(cursor.getString(offset + 9));
        entity.setResListJson(cursor.getString(offset + 10));
        entity.setExtraInfo(cursor.getString(offset + 11));
        entity.setUploaded(cursor.getShort(offset + 12) != 0);
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
     }

    @Override
    protected Long updateKeyAfterInsert(PhotoFamilyRecord entity, long rowId) {
        return setEntityKey(entity, rowId);
    }
    
    protected Long setEntityKey(PhotoFamilyRecord entity, long rowId) {
        // Receives the id SQLite generated: inserting a record with a null id when the largest _id
        // ever used is 7 normally gives row id 8, which is stored on the entity here.
        entity.setRecordId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PhotoFamilyRecord entity) {
        return getEntityKey(entity);
    }
    
    public Long getEntityKey(PhotoFamilyRecord entity) {
        // A null entity gives a null key, the same result as a record that has not been inserted
        // yet.
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
