/*
 * Maps PhotoSquareRecord objects to rows of the photo_square SQLite table for greenDAO's
 * AbstractDao, keyed by a nullable Long. createTable and dropTable manage the schema. bindValues
 * turns an entity into statement parameters for a write, and readKey and both forms of readEntity
 * turn a cursor row back into an entity. One column order ties these together: Property ordinal i
 * is the table's i-th column, bind parameter i+1 and cursor column offset+i. Adding or moving a
 * column therefore means changing all of these places in step. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "photo_square" entity PhotoSquareRecord.
*/
public class PhotoSquareRecordDao extends AbstractDao<PhotoSquareRecord, Long> {

    public static final String TABLENAME = "photo_square";

    /**
     * Properties of entity PhotoSquareRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag). Some constant names differ from their
         * property names: bizId is remoteID, name is groupId, position is submitTime and code is
         * accountKey. Look up a column by its constant here rather than by its property name.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property bizId = new Property(1, long.class, "remoteID", false, "REMOTE_ID");
        public final static Property name = new Property(2, String.class, "groupId", false, "GROUP_ID");
        public final static Property position = new Property(3, long.class, "submitTime", false, "SUBMIT_TIME");
        public final static Property place = new Property(4, String.class, "place", false, "PLACE");
        public final static Property description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property supports = new Property(6, int.class, "supports", false, "SUPPORTS");
        public final static Property resCount = new Property(7, int.class, "resCount", false, "RES_COUNT");
        public final static Property isPrivate = new Property(8, int.class, "isPrivate", false, "IS_PRIVATE");
        public final static Property accountJson = new Property(9, String.class, "accountJson", false, "ACCOUNT_JSON");
        public final static Property resListJson = new Property(10, String.class, "resListJson", false, "RES_LIST_JSON");
        public final static Property code = new Property(11, String.class, "accountKey", false, "ACCOUNT_KEY");
        public final static Property isLike = new Property(12, boolean.class, "isLike", false, "IS_LIKE");
        public final static Property status = new Property(13, Integer.class, "status", false, "STATUS");
    };


    public PhotoSquareRecordDao(DaoConfig config) {
        super(config);
    }
    
    public PhotoSquareRecordDao(DaoConfig config, ResidentDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS and leaves an
        // existing table untouched; with false, execSQL fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an insert with a NULL _id gets a new row id
        // that SQLite never reuses. NOT NULL is set exactly on the columns that Properties
        // declares as primitive types and that bindValues binds without a null check.
        db.execSQL("CREATE TABLE " + constraint + "'photo_square' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'REMOTE_ID' INTEGER NOT NULL ," + // 1: remoteID
                "'GROUP_ID' TEXT," + // 2: groupId
                "'SUBMIT_TIME' INTEGER NOT NULL ," + // 3: submitTime
                "'PLACE' TEXT," + // 4: place
                "'DESCRIPTION' TEXT," + // 5: description
                "'SUPPORTS' INTEGER NOT NULL ," + // 6: supports
                "'RES_COUNT' INTEGER NOT NULL ," + // 7: resCount
                "'IS_PRIVATE' INTEGER NOT NULL ," + // 8: isPrivate
                "'ACCOUNT_JSON' TEXT," + // 9: accountJson
                "'RES_LIST_JSON' TEXT," + // 10: resListJson
                "'ACCOUNT_KEY' TEXT," + // 11: accountKey
                "'IS_LIKE' INTEGER NOT NULL ," + // 12: isLike
                "'STATUS' INTEGER);"); // 13: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails. Either way, every stored
        // row goes with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'photo_square'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PhotoSquareRecord entity) {
        // The statement is reused from one entity to the next. Clearing it first means any
        // parameter skipped below for a null field is NULL rather than the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null recordId leaves parameter 1 NULL, so SQLite assigns a fresh _id on insert.
        Long recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindLong(1, recordId);
        }
        // Primitive values are bound unconditionally, which matches their NOT NULL columns.
        stmt.bindLong(2, entity.getRemoteId());
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(3, groupId);
        }
        stmt.bindLong(4, entity.getSubmitTime());
 
        String place = entity.getPlace();
        if (place != null) {
            stmt.bindString(5, place);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
        stmt.bindLong(7, entity.getSupports());
        stmt.bindLong(8, entity.getResCount());
        // IS_PRIVATE is filled from getPrivateFlag, and readEntity writes it back through
        // setPrivateFlag.
        stmt.bindLong(9, entity.getPrivateFlag());
 
        String accountJson = entity.getAccountJson();
        if (accountJson != null) {
            stmt.bindString(10, accountJson);
        }
 
        String resListJson = entity.getResListJson();
        if (resListJson != null) {
            stmt.bindString(11, resListJson);
        }
 
        // Parameter 12 is the ACCOUNT_KEY column (constant code, property accountKey). It is
        // filled from getExtraInfo, and readEntity returns it through setExtraInfo, so the two
        // sides stay symmetric.
        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(12, extraInfo);
        }
        // The IS_LIKE column stores isUploaded as 1 or 0; readEntity turns any non-zero value back
        // into true.
        stmt.bindLong(13, entity.isUploaded() ? 1L: 0L);
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(14, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor. A NULL _id reads as a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PhotoSquareRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow the columns from offset+0 to offset+13. Each nullable column is tested
        // with isNull first, so a NULL value becomes null instead of going through getLong, getInt
        // or getString. For example, with offset 2, status is read from cursor column 15.
        PhotoSquareRecord entity = new PhotoSquareRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // remoteID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupId
            cursor.getLong(offset + 3), // submitTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // place
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.getInt(offset + 6), // supports
            cursor.getInt(offset + 7), // resCount
            cursor.getInt(offset + 8), // isPrivate
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // accountJson
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // resListJson
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // accountKey
            cursor.getShort(offset + 12) != 0, // isLike
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PhotoSquareRecord entity, int offset) {
        // Fills an existing entity instead of allocating one, using the same offsets and null
        // handling as the constructor form. Every field is overwritten, including those whose
        // column is NULL.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemoteId(cursor.getLong(offset + 1));
        entity.setGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubmitTime(cursor.getLong(offset + 3));
        entity.setPlace(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSupports(cursor.getInt(offset + 6));
        entity.setResCount(cursor.getInt(offset + 7));
        entity.setPrivateFlag(cursor.getInt(offset + 8));
        entity.setAccountJson(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setResListJson(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtraInfo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUploaded(cursor.getShort(offset + 12) != 0);
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
     }
    
    @Override
    protected Long updateKeyAfterInsert(PhotoSquareRecord entity, long rowId) {
        // Receives SQLite's new row id, which for this INTEGER PRIMARY KEY column is the _id
        // value. Storing it in the entity lets later updates and deletes find the row, and the
        // same value is returned as the key.
        entity.setRecordId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PhotoSquareRecord entity) {
        // A null entity gives a null key. So does an entity whose recordId is still null because
        // it has not been inserted.
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
