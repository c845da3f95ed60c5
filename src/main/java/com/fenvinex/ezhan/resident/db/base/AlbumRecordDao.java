/*
 * A greenDAO mapper between AlbumRecord and the album_record table. Properties numbers the columns
 * 0 to 8; createTable uses the same order, bindValues binds at that position plus one, and
 * readEntity reads at that position plus a cursor offset. After an insert the new row id is
 * written back as albumId. Keeping the property index, the DDL column, the bind index and the
 * cursor index in step is the main rule when a column is changed.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "album_record".
*/
public class AlbumRecordDao extends AbstractDao<AlbumRecord, Long> {

    public static final String TABLENAME = "album_record";

    /**
     * Properties of entity AlbumRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used by the cursor reads; true marks albumId
         * as the primary key.
         */
        public final static Property albumId = new Property(0, long.class, "albumId", true, "ALBUM_ID");
        public final static Property groupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property status = new Property(2, Integer.class, "status", false, "STATUS");
        public final static Property generalTime = new Property(3, long.class, "generalTime", false, "GENERAL_TIME");
        public final static Property groupOffset = new Property(4, int.class, "groupOffset", false, "GROUP_OFFSET");
        public final static Property fileUrl = new Property(5, String.class, "fileUrl", false, "FILE_URL");
        public final static Property resLatitude = new Property(6, float.class, "resLatitude", false, "RES_LATITUDE");
        public final static Property resLongitude = new Property(7, float.class, "resLongitude", false, "RES_LONGITUDE");
        public final static Property resTime = new Property(8, long.class, "resTime", false, "RES_TIME");
    };


    public AlbumRecordDao(DaoConfig config) {
        super(config);
    }
    
    public AlbumRecordDao(DaoConfig config, ResidentDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Example: ifNotExists=true gives "CREATE TABLE IF NOT EXISTS 'album_record' (...".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL columns belong to primitive fields; GROUP_ID, STATUS and FILE_URL can be null
        // because their fields are a String or an Integer.
        db.execSQL("CREATE TABLE " + constraint + "'album_record' (" +
                "'ALBUM_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: albumId
                "'GROUP_ID' TEXT," + // 1: groupId
                "'STATUS' INTEGER," + // 2: status
                "'GENERAL_TIME' INTEGER NOT NULL ," + // 3: generalTime
                "'GROUP_OFFSET' INTEGER NOT NULL ," + // 4: groupOffset
                "'FILE_URL' TEXT," + // 5: fileUrl
                "'RES_LATITUDE' REAL NOT NULL ," + // 6: resLatitude
                "'RES_LONGITUDE' REAL NOT NULL ," + // 7: resLongitude
                "'RES_TIME' INTEGER NOT NULL);"); // 8: resTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists=false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'album_record'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AlbumRecord entity) {
        // Bindings are cleared first, so a null field skipped below is bound as NULL and not left
        // over from the previous entity.
        stmt.clearBindings();
        // Statement parameters start at 1, so each column's bind index is its property index plus
        // one.
        stmt.bindLong(1, entity.getAlbumId());
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer is unboxed and bound as a long; a null status is left unbound, which
            // stores NULL.
            stmt.bindLong(3, status);
        }
        stmt.bindLong(4, entity.getGeneralTime());
        stmt.bindLong(5, entity.getGroupOffset());
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(6, fileUrl);
        }
        // The float latitude and longitude are widened to double for the REAL columns.
        stmt.bindDouble(7, entity.getResLatitude());
        stmt.bindDouble(8, entity.getResLongitude());
        stmt.bindLong(9, entity.getResTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from column 0 after the offset.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public AlbumRecord readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the same code can read a
        // row whose columns do not start at 0.
        AlbumRecord entity = new AlbumRecord(
            cursor.getLong(offset + 0), // albumId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // status
            cursor.getLong(offset + 3), // generalTime
            cursor.getInt(offset + 4), // groupOffset
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fileUrl
            cursor.getFloat(offset + 6), // resLatitude
            cursor.getFloat(offset + 7), // resLongitude
            cursor.getLong(offset + 8) // resTime
        );
        return entity;
    }
     
    /**
     * Refreshes an existing object in place with the same column order, in place of building a new
     * one.
     */
    @Override
    public void readEntity(Cursor cursor, AlbumRecord entity, int offset) {
        entity.setAlbumId(cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setGeneralTime(cursor.getLong(offset + 3));
        entity.setGroupOffset(cursor.getInt(offset + 4));
        entity.setFileUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setResLatitude(cursor.getFloat(offset + 6));
        entity.setResLongitude(cursor.getFloat(offset + 7));
        entity.setResTime(cursor.getLong(offset + 8));
     }
    
    @Override
    protected Long updateKeyAfterInsert(AlbumRecord entity, long rowId) {
        // ALBUM_ID is an INTEGER PRIMARY KEY, which SQLite uses as the rowid, so the insert's row
        // id is the album id.
        entity.setAlbumId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AlbumRecord entity) {
        // A null entity gives a null key and does not throw.
        if(entity != null) {
            return entity.getAlbumId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the DAO's update calls write existing rows.
        return true;
    }
    
}
