/*
 * Maps Bulletin objects to rows of the bulletin table for the greenDAO base class, which calls
 * bindValues to write and the readEntity methods to load or refresh. The thirteen columns keep one
 * fixed order: Properties ordinal n is createTable column n, bind index n + 1 and cursor position
 * offset + n. Only the id, datetime and type columns are required. The rest are bound only when
 * non-null and read back as null when the column is NULL. The two Boolean fields are stored as
 * integers 1 or 0 and turned back into Booleans on read.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "bulletin".
*/
public class BulletinDao extends AbstractDao<Bulletin, Long> {

    public static final String TABLENAME = "bulletin";

    /**
     * Properties of entity Bulletin.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The third argument is the entity property name and the fifth is the column name. Only
         * this property is flagged as primary key, and its ordinal 0 is the position readKey
         * reads.
         */
        public final static Property bulletinId = new Property(0, long.class, "bulletinID", true, "BULLETIN_ID");
        public final static Property bulletinDatetime = new Property(1, long.class, "bulletinDatetime", false, "BULLETIN_DATETIME");
        public final static Property bulletinType = new Property(2, String.class, "bulletinType", false, "BULLETIN_TYPE");
        public final static Property bulletinTitle = new Property(3, String.class, "bulletinTitle", false, "BULLETIN_TITLE");
        public final static Property bulletinContent = new Property(4, String.class, "bulletinContent", false, "BULLETIN_CONTENT");
        public final static Property bulletinLikeCount = new Property(5, Integer.class, "bulletinLikeCount", false, "BULLETIN_LIKE_COUNT");
        public final static Property thumbUrl = new Property(6, String.class, "thumbUrl", false, "THUMB_URL");
        public final static Property duration = new Property(7, Integer.class, "duration", false, "DURATION");
        public final static Property htmlUrl = new Property(8, String.class, "htmlUrl", false, "HTML_URL");
        public final static Property urlList = new Property(9, String.class, "urlList", false, "URL_LIST");
        /**
         * isRead and isLike are Boolean properties over INTEGER columns. The conversion in both
         * directions is done in bindValues and readEntity.
         */
        public final static Property isRead = new Property(10, Boolean.class, "isRead", false, "IS_READ");
        public final static Property isLike = new Property(11, Boolean.class, "isLike", false, "IS_LIKE");
        public final static Property status = new Property(12, Integer.class, "status", false, "STATUS");
    };


    public BulletinDao(DaoConfig config) {
        super(config);
    }
    
    public BulletinDao(DaoConfig config, ResidentDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table name is written literally here and in dropTable rather than taken from
        // TABLENAME, so a rename must change all three places. With ifNotExists false, creating
        // over an existing table makes execSQL throw.
        db.execSQL("CREATE TABLE " + constraint + "'bulletin' (" +
                "'BULLETIN_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: bulletinID
                "'BULLETIN_DATETIME' INTEGER NOT NULL ," + // 1: bulletinDatetime
                "'BULLETIN_TYPE' TEXT NOT NULL ," + // 2: bulletinType
                "'BULLETIN_TITLE' TEXT," + // 3: bulletinTitle
                "'BULLETIN_CONTENT' TEXT," + // 4: bulletinContent
                "'BULLETIN_LIKE_COUNT' INTEGER," + // 5: bulletinLikeCount
                "'THUMB_URL' TEXT," + // 6: thumbUrl
                "'DURATION' INTEGER," + // 7: duration
                "'HTML_URL' TEXT," + // 8: htmlUrl
                "'URL_LIST' TEXT," + // 9: urlList
                "'IS_READ' INTEGER," + // 10: isRead
                "'IS_LIKE' INTEGER," + // 11: isLike
                "'STATUS' INTEGER);"); // 12: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'bulletin'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Bulletin entity) {
        // Clearing every binding first is what stores NULL for each nullable field skipped below.
        // Otherwise a reused statement would keep the previous bulletin's values in those slots.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getBulletinId());
        stmt.bindLong(2, entity.getBulletinDatetime());
        // The type is bound unconditionally, so a null type must not reach this point: bindString
        // rejects null and the column is NOT NULL.
        stmt.bindString(3, entity.getBulletinType());
 
        String title = entity.getBulletinTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getBulletinContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        Integer likeCount = entity.getBulletinLikeCount();
        if (likeCount != null) {
            stmt.bindLong(6, likeCount);
        }
 
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(7, thumbUrl);
        }
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(8, duration);
        }
 
        String htmlUrl = entity.getHtmlUrl();
        if (htmlUrl != null) {
            stmt.bindString(9, htmlUrl);
        }
 
        String urlList = entity.getUrlList();
        if (urlList != null) {
            stmt.bindString(10, urlList);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // true is stored as 1 and false as 0. A null value stays unbound and so becomes NULL,
            // which gives the column three distinct states.
            stmt.bindLong(11, isRead ? 1L: 0L);
        }
 
        Boolean isLike = entity.getIsLike();
        if (isLike != null) {
            stmt.bindLong(12, isLike ? 1L: 0L);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(13, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Bulletin readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order exactly, so with offset 0 the title comes
        // from column 3 and status from column 12. Boolean columns treat any nonzero value as
        // true: a stored 1 gives true, 0 gives false and NULL gives null.
        Bulletin entity = new Bulletin(
            cursor.getLong(offset + 0), // bulletinID
            cursor.getLong(offset + 1), // bulletinDatetime
            cursor.getString(offset + 2), // bulletinType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bulletinTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bulletinContent
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // bulletinLikeCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // thumbUrl
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // duration
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // htmlUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // urlList
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isRead
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isLike
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Bulletin entity, int offset) {
        // Overwrites all thirteen fields of the given instance, resetting nullable ones to null
        // when their column is NULL, so no stale value survives a refresh.
        entity.setBulletinId(cursor.getLong(offset + 0));
        entity.setBulletinDatetime(cursor.getLong(offset + 1));
        entity.setBulletinType(cursor.getString(offset + 2));
        entity.setBulletinTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBulletinContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBulletinLikeCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setThumbUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDuration(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setHtmlUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUrlList(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsRead(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsLike(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setStatus(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Bulletin entity, long rowId) {
        // BULLETIN_ID is an INTEGER PRIMARY KEY and therefore the SQLite row id, so the id
        // returned by the insert is stored as the bulletin's key.
        entity.setBulletinId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Bulletin entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getBulletinId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Reports the entity as mutable to the base class, which matches the in-place readEntity
        // and updateKeyAfterInsert above.
        return true;
    }
    
}
