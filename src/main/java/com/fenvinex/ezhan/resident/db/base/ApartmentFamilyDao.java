/*
 * greenDAO data access object that stores ItemRecord objects in the apartment_family table.
 * createTable and dropTable are static and run against a raw SQLiteDatabase. AbstractDao calls the
 * instance methods as callbacks: bindValues fills an insert or update statement from an entity,
 * and readEntity builds or refills an entity from a cursor row starting at a column offset. The
 * entity's id, url, type and label map in that order to ACC_ID, NICKNAME, PORTRAIT and ACC_KEY, so
 * bind positions 1 to 4 and cursor offsets 0 to 3 must stay in step.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "apartment_family" entity ItemRecord: the family members of the house.
*/
public class ApartmentFamilyDao extends AbstractDao<ItemRecord, Long> {

    public static final String TABLENAME = "apartment_family";

    /**
     * Properties of entity ItemRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal that readEntity adds to the cursor offset, and
         * true marks the primary key. These Java names differ from ItemRecord's getters, so
         * QueryBuilder conditions must use these constants, not the entity field names.
         */
        public final static Property accId = new Property(0, long.class, "accId", true, "ACC_ID");
        public final static Property nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property portrait = new Property(2, String.class, "portrait", false, "PORTRAIT");
        public final static Property accKey = new Property(3, String.class, "accKey", false, "ACC_KEY");
    };


    public ApartmentFamilyDao(DaoConfig config) {
        super(config);
    }
    
    public ApartmentFamilyDao(DaoConfig config, ResidentDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ACC_ID has no AUTOINCREMENT, so the id supplied by the caller is stored as the row id.
        // The other three columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'apartment_family' (" +
                "'ACC_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: accId
                "'NICKNAME' TEXT," + // 1: nickname
                "'PORTRAIT' TEXT," + // 2: portrait
                "'ACC_KEY' TEXT);"); // 3: accKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'apartment_family'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ItemRecord entity) {
        // Clearing first matters because the statement is reused. A null string below is skipped
        // rather than bound, and the cleared binding makes that parameter NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
        // getId returns a primitive long, so an entity whose id was never set is written with
        // ACC_ID 0.
        stmt.bindLong(1, entity.getId());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(4, label);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // ACC_ID is NOT NULL, so the key is read without an isNull check.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ItemRecord readEntity(Cursor cursor, int offset) {
        ItemRecord entity = new ItemRecord(
            cursor.getLong(offset + 0), // accId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // portrait
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // accKey
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ItemRecord entity, int offset) {
        // Refills an existing entity in place using the same offsets as the constructor-based
        // readEntity above, e.g. offset 0 goes to setId and offset 1 (NICKNAME) to setUrl; keep
        // both in step.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected Long updateKeyAfterInsert(ItemRecord entity, long rowId) {
        // ACC_ID is an INTEGER PRIMARY KEY and so is SQLite's rowid. The rowId passed in therefore
        // equals the id that was bound, and copying it back leaves the entity's id unchanged.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ItemRecord entity) {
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
