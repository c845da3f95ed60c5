/*
 * greenDAO data access object that stores ChartPoint fee entries in bill_fee_record, one row per
 * fee, tied to a bill through BILL_ID. Its key _id is an autoincremented, nullable Long: a new
 * entity with a null id is bound without a key, SQLite assigns one, and updateKeyAfterInsert
 * writes it back onto the entity. The remaining methods translate between the entity's four fields
 * and column positions 0 to 3.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "bill_fee_record" entity ChartPoint: the fees of each bill.
*/
public class BillFeeRecordDao extends AbstractDao<ChartPoint, Long> {

    public static final String TABLENAME = "bill_fee_record";

    /**
     * Properties of entity ChartPoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Boxed Long, so the key can be null until the row has been inserted.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property billId = new Property(1, long.class, "billId", false, "BILL_ID");
        public final static Property label = new Property(2, String.class, "label", false, "LABEL");
        public final static Property value = new Property(3, float.class, "value", false, "VALUE");
    };


    public BillFeeRecordDao(DaoConfig config) {
        super(config);
    }
    
    public BillFeeRecordDao(DaoConfig config, ResidentDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows. VALUE is REAL NOT NULL
        // because the entity's value is a primitive float.
        db.execSQL("CREATE TABLE " + constraint + "'bill_fee_record' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'BILL_ID' INTEGER NOT NULL ," + // 1: billId
                "'LABEL' TEXT," + // 2: label
                "'VALUE' REAL NOT NULL);"); // 3: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'bill_fee_record'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChartPoint entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which after clearBindings is NULL. SQLite then
        // assigns the next _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getBillId());
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }
        // The float is widened to double for binding, so 12.5 is stored exactly, while 0.1f is
        // stored as the double nearest that float, about 0.1000000015.
        stmt.bindDouble(4, entity.getValue());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id may be NULL here, so the key is read as null rather than 0 for such a row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChartPoint readEntity(Cursor cursor, int offset) {
        ChartPoint entity = new ChartPoint(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // billId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // label
            cursor.getFloat(offset + 3) // value
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChartPoint entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBillId(cursor.getLong(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // getFloat narrows the stored REAL back to float, so a value that was written from a float
        // reads back unchanged.
        entity.setValue(cursor.getFloat(offset + 3));
     }
    
    @Override
    protected Long updateKeyAfterInsert(ChartPoint entity, long rowId) {
        // Copies the SQLite-assigned rowid onto the entity so that later updates and deletes
        // through getKey find the new row, e.g. the first insert into an empty table sets id to 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChartPoint entity) {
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
