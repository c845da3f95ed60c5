/*
 * Stores Announcement objects in the SQLite table yellowpage through greenDAO's AbstractDao, keyed
 * by the long ID column. createTable and dropTable build the schema. bindValues writes fields into
 * statement parameters 1 to 9, and the two readEntity methods read columns 0 to 8 back by the same
 * positions. PUBLISH_TIME, START_TIME and TYPE are NOT NULL integers that are always bound. TITLE,
 * CONTENT, PUBLISHER, END_TIME and STATUS may be NULL and map to Java null.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "yellowpage" entity Announcement.
*/
public class YellowpageDao extends AbstractDao<Announcement, Long> {

    public static final String TABLENAME = "yellowpage";

    /**
     * Properties of entity Announcement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag makes ID the primary key, so its value doubles as the SQLite rowid.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property publisher = new Property(3, String.class, "publisher", false, "PUBLISHER");
        /**
         * publishTime and startTime are primitive longs in NOT NULL columns, while endTime is
         * declared as a String and stored as TEXT.
         */
        public final static Property publishTime = new Property(4, long.class, "publishTime", false, "PUBLISH_TIME");
        public final static Property startTime = new Property(5, long.class, "startTime", false, "START_TIME");
        public final static Property endTime = new Property(6, String.class, "endTime", false, "END_TIME");
        public final static Property type = new Property(7, int.class, "type", false, "TYPE");
        /**
         * status is a boxed Integer in a nullable column, so unlike type it can round-trip a
         * missing value as null.
         */
        public final static Property status = new Property(8, Integer.class, "status", false, "STATUS");
    };


    public YellowpageDao(DaoConfig config) {
        super(config);
    }
    
    public YellowpageDao(DaoConfig config, ResidentDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns are created in Properties order 0 to 8, which the bind indexes (offset + 1)
        // and cursor offsets below assume.
        db.execSQL("CREATE TABLE " + constraint + "'yellowpage' (" +
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'CONTENT' TEXT," + // 2: content
                "'PUBLISHER' TEXT," + // 3: publisher
                "'PUBLISH_TIME' INTEGER NOT NULL ," + // 4: publishTime
                "'START_TIME' INTEGER NOT NULL ," + // 5: startTime
                "'END_TIME' TEXT," + // 6: endTime
                "'TYPE' INTEGER NOT NULL ," + // 7: type
                "'STATUS' INTEGER);"); // 8: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'yellowpage'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Announcement entity) {
        // Bindings are cleared first because null title, content, publisher, endTime or status are
        // skipped, and those parameters must read as NULL rather than keep the previous entity's
        // values.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String publisher = entity.getPublisher();
        if (publisher != null) {
            stmt.bindString(4, publisher);
        }
        // The primitive time fields are always bound, so a never-set time is stored as 0.
        stmt.bindLong(5, entity.getPublishTime());
        stmt.bindLong(6, entity.getStartTime());
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(7, endTime);
        }
        stmt.bindLong(8, entity.getType());
 
        // The Integer is unboxed only when it is non-null, so a null status leaves parameter 9
        // unbound and stored as NULL.
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(9, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Announcement readEntity(Cursor cursor, int offset) {
        // status goes through isNull first, so a NULL STATUS column gives getStatus() null while a
        // stored 2 gives 2. type is read directly and is never null.
        Announcement entity = new Announcement(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // publisher
            cursor.getLong(offset + 4), // publishTime
            cursor.getLong(offset + 5), // startTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // endTime
            cursor.getInt(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Announcement entity, int offset) {
        // This in-place variant overwrites every field of an existing Announcement from the row,
        // for refreshing an object that is already loaded.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPublisher(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPublishTime(cursor.getLong(offset + 4));
        entity.setStartTime(cursor.getLong(offset + 5));
        entity.setEndTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Announcement entity, long rowId) {
        // For an INTEGER PRIMARY KEY the rowid returned by the insert is the ID, so it is copied
        // into the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Announcement entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
