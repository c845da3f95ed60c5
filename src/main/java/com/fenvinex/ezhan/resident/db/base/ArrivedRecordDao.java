/*
 * greenDAO data access object mapping ArrivedRecord to the ten-column arrived_record table. The
 * static createTable and dropTable manage the schema. AbstractDao drives the instance methods:
 * bindValues writes an entity into a prepared statement, the two readEntity methods build or
 * refill one from a cursor row, and readKey, getKey and updateKeyAfterInsert handle the ARRIVED_ID
 * key. Column position is the shared contract: Property ordinal n, cursor offset + n and statement
 * index n + 1 all name the same column.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "arrived_record".
*/
public class ArrivedRecordDao extends AbstractDao<ArrivedRecord, Long> {

    public static final String TABLENAME = "arrived_record";

    /**
     * Properties of entity ArrivedRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 must equal the column order in createTable. The true flag appears only
         * on arrivedId and marks it as the primary key.
         */
        public final static Property arrivedId = new Property(0, long.class, "arrivedId", true, "ARRIVED_ID");
        public final static Property arrivedDatetime = new Property(1, long.class, "arrivedDatetime", false, "ARRIVED_DATETIME");
        public final static Property arrivedType = new Property(2, String.class, "arrivedType", false, "ARRIVED_TYPE");
        public final static Property arrivedNotice = new Property(3, String.class, "arrivedNotice", false, "ARRIVED_NOTICE");
        public final static Property arrivedDvp = new Property(4, String.class, "arrivedDvp", false, "ARRIVED_DVP");
        public final static Property arrivedPlace = new Property(5, String.class, "arrivedPlace", false, "ARRIVED_PLACE");
        public final static Property thumbUrl = new Property(6, String.class, "thumbUrl", false, "THUMB_URL");
        public final static Property urlList = new Property(7, String.class, "urlList", false, "URL_LIST");
        /**
         * Declared Boolean here, but stored in an INTEGER column as 1 or 0; bindValues and
         * readEntity perform the conversion.
         */
        public final static Property isRead = new Property(8, Boolean.class, "isRead", false, "IS_READ");
        public final static Property status = new Property(9, Integer.class, "status", false, "STATUS");
    };


    public ArrivedRecordDao(DaoConfig config) {
        super(config);
    }
    
    public ArrivedRecordDao(DaoConfig config, ResidentDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ARRIVED_ID and ARRIVED_DATETIME are NOT NULL, matching the entity's primitive long
        // fields, while every other column accepts NULL, matching its String and boxed fields.
        // ARRIVED_ID has no AUTOINCREMENT, so the caller's id becomes the rowid.
        db.execSQL("CREATE TABLE " + constraint + "'arrived_record' (" +
                "'ARRIVED_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: arrivedId
                "'ARRIVED_DATETIME' INTEGER NOT NULL ," + // 1: arrivedDatetime
                "'ARRIVED_TYPE' TEXT," + // 2: arrivedType
                "'ARRIVED_NOTICE' TEXT," + // 3: arrivedNotice
                "'ARRIVED_DVP' TEXT," + // 4: arrivedDvp
                "'ARRIVED_PLACE' TEXT," + // 5: arrivedPlace
                "'THUMB_URL' TEXT," + // 6: thumbUrl
                "'URL_LIST' TEXT," + // 7: urlList
                "'IS_READ' INTEGER," + // 8: isRead
                "'STATUS' INTEGER);"); // 9: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'arrived_record'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ArrivedRecord entity) {
        // Bindings are cleared because greenDAO reuses the statement. A null value is skipped
        // below and would otherwise keep the previous entity's binding.
        stmt.clearBindings();
        // Statement indexes are 1-based, one above the Property ordinal: index 1 is ARRIVED_ID,
        // ordinal 0.
        stmt.bindLong(1, entity.getArrivedId());
        stmt.bindLong(2, entity.getArrivedDatetime());
 
        String arrivedType = entity.getArrivedType();
        if (arrivedType != null) {
            stmt.bindString(3, arrivedType);
        }
 
        String arrivedNotice = entity.getArrivedNotice();
        if (arrivedNotice != null) {
            stmt.bindString(4, arrivedNotice);
        }
 
        String arrivedDvp = entity.getArrivedDvp();
        if (arrivedDvp != null) {
            stmt.bindString(5, arrivedDvp);
        }
 
        String arrivedPlace = entity.getArrivedPlace();
        if (arrivedPlace != null) {
            stmt.bindString(6, arrivedPlace);
        }
 
        String thumbUrl = entity.getThumbUrl();
        if (thumbUrl != null) {
            stmt.bindString(7, thumbUrl);
        }
 
        String urlList = entity.getUrlList();
        if (urlList != null) {
            stmt.bindString(8, urlList);
        }
 
        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // SQLite has no boolean type, so true is stored as 1 and false as 0. A null isRead
            // leaves parameter 9 unbound, which after clearBindings writes NULL.
            stmt.bindLong(9, isRead ? 1L: 0L);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer is unboxed and widened to long for bindLong. The null check above keeps
            // a null status from throwing.
            stmt.bindLong(10, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // ARRIVED_ID is NOT NULL, so no isNull check is needed.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ArrivedRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order. Each nullable column is tested with
        // isNull first because a primitive getter such as getInt cannot return null, so without
        // the check a NULL status would come back as a number.
        ArrivedRecord entity = new ArrivedRecord(
            cursor.getLong(offset + 0), // arrivedId
            cursor.getLong(offset + 1), // arrivedDatetime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // arrivedType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // arrivedNotice
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // arrivedDvp
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // arrivedPlace
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // thumbUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // urlList
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isRead
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ArrivedRecord entity, int offset) {
        // Refills an existing object in place using the same offsets as the constructor-based
        // readEntity above; a column change must be made in both.
        entity.setArrivedId(cursor.getLong(offset + 0));
        entity.setArrivedDatetime(cursor.getLong(offset + 1));
        entity.setArrivedType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArrivedNotice(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setArrivedDvp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setArrivedPlace(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setThumbUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrlList(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any nonzero stored value reads as true, e.g. 1 gives true, 0 gives false and NULL gives
        // null. This mirrors the 1/0 encoding in bindValues.
        entity.setIsRead(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    @Override
    protected Long updateKeyAfterInsert(ArrivedRecord entity, long rowId) {
        // Because ARRIVED_ID is an INTEGER PRIMARY KEY, SQLite's rowid is that column. The rowId
        // returned by the insert equals the id that was bound, so writing it back does not change
        // the entity.
        entity.setArrivedId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ArrivedRecord entity) {
        // A null entity yields a null key instead of throwing. For any other entity the primitive
        // arrivedId is boxed, so an unset id comes back as 0, not null.
        if(entity != null) {
            return entity.getArrivedId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
