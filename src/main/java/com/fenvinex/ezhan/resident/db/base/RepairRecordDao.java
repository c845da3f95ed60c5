/*
 * Maps RepairRecord objects to rows of the repair_record SQLite table for greenDAO's AbstractDao,
 * keyed by the record's own long id. createTable and dropTable manage the schema. bindValues
 * writes an entity's 25 fields into statement parameters, and readKey and both forms of readEntity
 * build entities back from a cursor row. They share one column order: Property ordinal i is the
 * i-th table column, bind parameter i+1 and cursor column offset+i, so a column added or moved
 * must change in every place together. REPAIR_ID always comes from the entity rather than being
 * generated.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "repair_record".
*/
public class RepairRecordDao extends AbstractDao<RepairRecord, Long> {

    public static final String TABLENAME = "repair_record";

    /**
     * Properties of entity RepairRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key; its constant is called id although the property is repairId. Every
         * other constant has its property's name, and the ordinals follow the createTable column
         * order.
         */
        public final static Property id = new Property(0, long.class, "repairId", true, "REPAIR_ID");
        public final static Property status = new Property(1, Integer.class, "status", false, "STATUS");
        public final static Property repairPhone = new Property(2, String.class, "repairPhone", false, "REPAIR_PHONE");
        public final static Property repairSerial = new Property(3, String.class, "repairSerial", false, "REPAIR_SERIAL");
        public final static Property repairType = new Property(4, int.class, "repairType", false, "REPAIR_TYPE");
        public final static Property repairTypeName = new Property(5, String.class, "repairTypeName", false, "REPAIR_TYPE_NAME");
        public final static Property repairTypeDetail = new Property(6, String.class, "repairTypeDetail", false, "REPAIR_TYPE_DETAIL");
        public final static Property repairPic1 = new Property(7, String.class, "repairPic1", false, "REPAIR_PIC1");
        public final static Property repairPic2 = new Property(8, String.class, "repairPic2", false, "REPAIR_PIC2");
        public final static Property repairPic3 = new Property(9, String.class, "repairPic3", false, "REPAIR_PIC3");
        public final static Property repairPic4 = new Property(10, String.class, "repairPic4", false, "REPAIR_PIC4");
        /**
         * Ordinal 11 means repairState is bind parameter 12 and cursor column offset+11. Every
         * entry in this list follows the same shift.
         */
        public final static Property repairState = new Property(11, int.class, "repairState", false, "REPAIR_STATE");
        public final static Property repairSubmitTime = new Property(12, long.class, "repairSubmitTime", false, "REPAIR_SUBMIT_TIME");
        public final static Property repairAcceptTime = new Property(13, long.class, "repairAcceptTime", false, "REPAIR_ACCEPT_TIME");
        public final static Property repairDoneTime = new Property(14, long.class, "repairDoneTime", false, "REPAIR_DONE_TIME");
        public final static Property repairStar = new Property(15, int.class, "repairStar", false, "REPAIR_STAR");
        public final static Property workmanName = new Property(16, String.class, "workmanName", false, "WORKMAN_NAME");
        public final static Property workmanPhone = new Property(17, String.class, "workmanPhone", false, "WORKMAN_PHONE");
        public final static Property repairDealDetail = new Property(18, String.class, "repairDealDetail", false, "REPAIR_DEAL_DETAIL");
        public final static Property repairComment = new Property(19, String.class, "repairComment", false, "REPAIR_COMMENT");
        public final static Property commentPic1 = new Property(20, String.class, "commentPic1", false, "COMMENT_PIC1");
        public final static Property commentPic2 = new Property(21, String.class, "commentPic2", false, "COMMENT_PIC2");
        public final static Property commentPic3 = new Property(22, String.class, "commentPic3", false, "COMMENT_PIC3");
        public final static Property commentPic4 = new Property(23, String.class, "commentPic4", false, "COMMENT_PIC4");
        public final static Property repairAddr = new Property(24, String.class, "repairAddr", false, "REPAIR_ADDR");
    };


    /**
     * Both constructors only pass their arguments to AbstractDao; the second also gives it the
     * ResidentDaoSession.
     */
    public RepairRecordDao(DaoConfig config) {
        super(config);
    }
    
    public RepairRecordDao(DaoConfig config, ResidentDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS and leaves an
        // existing table alone; with false, execSQL fails when the table is already present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // REPAIR_ID is INTEGER PRIMARY KEY without AUTOINCREMENT, so it serves as SQLite's row id
        // and its value comes from the entity. NOT NULL is set on exactly the columns backed by
        // primitive fields: the id, type, state, the three times and the star count.
        db.execSQL("CREATE TABLE " + constraint + "'repair_record' (" +
                "'REPAIR_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: repairId
                "'STATUS' INTEGER," + // 1: status
                "'REPAIR_PHONE' TEXT," + // 2: repairPhone
                "'REPAIR_SERIAL' TEXT," + // 3: repairSerial
                "'REPAIR_TYPE' INTEGER NOT NULL ," + // 4: repairType
                "'REPAIR_TYPE_NAME' TEXT," + // 5: repairTypeName
                "'REPAIR_TYPE_DETAIL' TEXT," + // 6: repairTypeDetail
                "'REPAIR_PIC1' TEXT," + // 7: repairPic1
                "'REPAIR_PIC2' TEXT," + // 8: repairPic2
                "'REPAIR_PIC3' TEXT," + // 9: repairPic3
                "'REPAIR_PIC4' TEXT," + // 10: repairPic4
                "'REPAIR_STATE' INTEGER NOT NULL ," + // 11: repairState
                "'REPAIR_SUBMIT_TIME' INTEGER NOT NULL ," + // 12: repairSubmitTime
                "'REPAIR_ACCEPT_TIME' INTEGER NOT NULL ," + // 13: repairAcceptTime
                "'REPAIR_DONE_TIME' INTEGER NOT NULL ," + // 14: repairDoneTime
                "'REPAIR_STAR' INTEGER NOT NULL ," + // 15: repairStar
                "'WORKMAN_NAME' TEXT," + // 16: workmanName
                "'WORKMAN_PHONE' TEXT," + // 17: workmanPhone
                "'REPAIR_DEAL_DETAIL' TEXT," + // 18: repairDealDetail
                "'REPAIR_COMMENT' TEXT," + // 19: repairComment
                "'COMMENT_PIC1' TEXT," + // 20: commentPic1
                "'COMMENT_PIC2' TEXT," + // 21: commentPic2
                "'COMMENT_PIC3' TEXT," + // 22: commentPic3
                "'COMMENT_PIC4' TEXT," + // 23: commentPic4
                "'REPAIR_ADDR' TEXT);"); // 24: repairAddr
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails. Dropping also removes every stored
        // repair row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'repair_record'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RepairRecord entity) {
        // The compiled statement is reused between entities, so its bindings are cleared first. A
        // null field then simply skips its bind, and that parameter stays NULL instead of carrying
        // the last entity's value.
        stmt.clearBindings();
        // The key is primitive and always bound. A record whose repairId was never set is written
        // with id 0, so two such records share key 0, and a plain insert of the second conflicts
        // with the first.
        stmt.bindLong(1, entity.getRepairId());
 
        // STATUS is nullable, so a null status leaves parameter 2 NULL, and readEntity reads that
        // back as null rather than 0.
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(2, status);
        }
 
        String repairPhone = entity.getRepairPhone();
        if (repairPhone != null) {
            stmt.bindString(3, repairPhone);
        }
 
        String repairSerial = entity.getRepairSerial();
        if (repairSerial != null) {
            stmt.bindString(4, repairSerial);
        }
        // repairType is primitive and bound without a check, which matches its NOT NULL column.
        stmt.bindLong(5, entity.getRepairType());
 
        String repairTypeName = entity.getRepairTypeName();
        if (repairTypeName != null) {
            stmt.bindString(6, repairTypeName);
        }
 
        String repairTypeDetail = entity.getRepairTypeDetail();
        if (repairTypeDetail != null) {
            stmt.bindString(7, repairTypeDetail);
        }
 
        String repairPic1 = entity.getRepairPic1();
        if (repairPic1 != null) {
            stmt.bindString(8, repairPic1);
        }
 
        String repairPic2 = entity.getRepairPic2();
        if (repairPic2 != null) {
            stmt.bindString(9, repairPic2);
        }
 
        String repairPic3 = entity.getRepairPic3();
        if (repairPic3 != null) {
            stmt.bindString(10, repairPic3);
        }
 
        String repairPic4 = entity.getRepairPic4();
        if (repairPic4 != null) {
            stmt.bindString(11, repairPic4);
        }
        // The state, the three times and the star count are primitives, bound unconditionally to
        // parameters 12 to 16.
        stmt.bindLong(12, entity.getRepairState());
        stmt.bindLong(13, entity.getRepairSubmitTime());
        stmt.bindLong(14, entity.getRepairAcceptTime());
        stmt.bindLong(15, entity.getRepairDoneTime());
        stmt.bindLong(16, entity.getRepairStar());
 
        String workmanName = entity.getWorkmanName();
        if (workmanName != null) {
            stmt.bindString(17, workmanName);
        }
 
        String workmanPhone = entity.getWorkmanPhone();
        if (workmanPhone != null) {
            stmt.bindString(18, workmanPhone);
        }
 
        String repairDealDetail = entity.getRepairDealDetail();
        if (repairDealDetail != null) {
            stmt.bindString(19, repairDealDetail);
        }
 
        String repairComment = entity.getRepairComment();
        if (repairComment != null) {
            stmt.bindString(20, repairComment);
        }
 
        String commentPic1 = entity.getCommentPic1();
        if (commentPic1 != null) {
            stmt.bindString(21, commentPic1);
        }
 
        String commentPic2 = entity.getCommentPic2();
        if (commentPic2 != null) {
            stmt.bindString(22, commentPic2);
        }
 
        String commentPic3 = entity.getCommentPic3();
        if (commentPic3 != null) {
            stmt.bindString(23, commentPic3);
        }
 
        String commentPic4 = entity.getCommentPic4();
        if (commentPic4 != null) {
            stmt.bindString(24, commentPic4);
        }
 
        // repairAddr is the last column, ordinal 24, so it takes parameter 25, the highest index
        // this statement binds.
        String repairAddr = entity.getRepairAddr();
        if (repairAddr != null) {
            stmt.bindString(25, repairAddr);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // REPAIR_ID is NOT NULL, so the key is read directly with no isNull test and is never
        // null.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public RepairRecord readEntity(Cursor cursor, int offset) {
        // Each nullable column goes through isNull first, so NULL becomes null; the NOT NULL
        // columns use getInt or getLong directly. For example, with offset 0, repairState comes
        // from column 11 and repairAddr from column 24; with offset 5 they come from columns 16
        // and 29.
        RepairRecord entity = new RepairRecord(
            cursor.getLong(offset + 0), // repairId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // status
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // repairPhone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // repairSerial
            cursor.getInt(offset + 4), // repairType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // repairTypeName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // repairTypeDetail
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // repairPic1
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // repairPic2
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // repairPic3
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // repairPic4
            cursor.getInt(offset + 11), // repairState
            cursor.getLong(offset + 12), // repairSubmitTime
            cursor.getLong(offset + 13), // repairAcceptTime
            cursor.getLong(offset + 14), // repairDoneTime
            cursor.getInt(offset + 15), // repairStar
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // workmanName
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // workmanPhone
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // repairDealDetail
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // repairComment
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // commentPic1
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // commentPic2
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // commentPic3
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // commentPic4
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24) // repairAddr
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RepairRecord entity, int offset) {
        // Uses the same offsets and null handling as the constructor form but fills the given
        // entity in place. Every field is overwritten, including those the row leaves NULL.
        entity.setRepairId(cursor.getLong(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setRepairPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRepairSerial(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRepairType(cursor.getInt(offset + 4));
        entity.setRepairTypeName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRepairTypeDetail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRepairPic1(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRepairPic2(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRepairPic3(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRepairPic4(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRepairState(cursor.getInt(offset + 11));
        entity.setRepairSubmitTime(cursor.getLong(offset + 12));
        entity.setRepairAcceptTime(cursor.getLong(offset + 13));
        entity.setRepairDoneTime(cursor.getLong(offset + 14));
        entity.setRepairStar(cursor.getInt(offset + 15));
        entity.setWorkmanName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setWorkmanPhone(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setRepairDealDetail(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setRepairComment(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCommentPic1(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCommentPic2(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCommentPic3(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCommentPic4(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setRepairAddr(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
     }
    
    @Override
    protected Long updateKeyAfterInsert(RepairRecord entity, long rowId) {
        // In an INTEGER PRIMARY KEY table the new row id equals the REPAIR_ID just bound from
        // getRepairId, so this writes the same value back into the entity and returns it as the
        // key.
        entity.setRepairId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RepairRecord entity) {
        // A null entity gives a null key. Otherwise the primitive repairId is boxed, so an entity
        // that was never given an id yields 0, not null.
        if(entity != null) {
            return entity.getRepairId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
