/*
 * Maps InvitationUsage objects to the invitation_usage SQLite table for greenDAO's AbstractDao.
 * Each row holds its own id, an invitation id, a time value, a required access string, two
 * optional picture URLs and two nullable flags. bindValues writes an entity into an insert
 * statement, buildEntity creates a new entity from a cursor row, and fillEntity overwrites an
 * existing one. All three, along with Properties and createTable, depend on the same eight-column
 * order. The key comes from the entity and is copied back from SQLite's row id after an insert.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 邀请使用记录DAO
 */
public class InvitationUsageDao extends AbstractDao<InvitationUsage, Long> {

    /**
     * Must stay equal to the table name written in createTable and dropTable.
     */
    public static final String TABLENAME = "invitation_usage";

    /**
     * Properties of entity InvitationUsage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property usageId = new Property(0, long.class, "usageID", true, "USAGE_ID");
        /**
         * INVITATION_ID is an ordinary NOT NULL column, not a key. createTable declares no
         * constraint tying it to a row of invitation_list.
         */
        public final static Property invitationId = new Property(1, long.class, "invitationID", false, "INVITATION_ID");
        public final static Property usageDatetime = new Property(2, long.class, "usageDatetime", false,
                "USAGE_DATETIME");
        /**
         * ACCESS_DVP is required: the table declares it NOT NULL and bindValues binds it without a
         * null check.
         */
        public final static Property accessDvp = new Property(3, String.class, "accessDvp", false, "ACCESS_DVP");
        public final static Property picThumbUrl = new Property(4, String.class, "picThumbUrl", false, "PIC_THUMB_URL");
        public final static Property picUrl = new Property(5, String.class, "picUrl", false, "PIC_URL");
        /**
         * This is a Boolean wrapper because IS_OPENED allows NULL; the value is stored as 1 or 0.
         */
        public final static Property isOpened = new Property(6, Boolean.class, "isOpened", false,
                "IS_OPENED");
        public final static Property status = new Property(7, Integer.class, "status", false,
                "STATUS");

    }

    public InvitationUsageDao(DaoConfig config) {
        super(config);
    }

    public InvitationUsageDao(DaoConfig config, ResidentDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty prefix gives a plain CREATE TABLE, which fails if invitation_usage already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'invitation_usage' (" +
                "'USAGE_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: usageID
                "'INVITATION_ID' INTEGER NOT NULL ," + // 1: invitationID
                "'USAGE_DATETIME' INTEGER NOT NULL ," + // 2: usageDatetime
                "'ACCESS_DVP' TEXT NOT NULL ," + // 3: accessDvp
                "'PIC_THUMB_URL' TEXT," + // 4: picThumbUrl
                "'PIC_URL' TEXT," + // 5: picUrl
                "'IS_OPENED' INTEGER," + // 6: isOpened
                "'STATUS' INTEGER);"); // 7: status

    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists? "IF EXISTS ": "") + "'invitation_usage'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, InvitationUsage entity) {
        // Resets all eight parameters to NULL so that the conditional binds below leave NULL, not
        // the last entity's data, for absent values.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUsageId());
        stmt.bindLong(2, entity.getInvitationId());
        stmt.bindLong(3, entity.getUsageDatetime());
        // Android's bindString throws IllegalArgumentException for a null argument, so an entity
        // without an access value fails here before any insert runs.
        stmt.bindString(4, entity.getAccessDvp());

        String picThumbUrl = entity.getPicThumbUrl();
        if (picThumbUrl != null) {
            stmt.bindString(5, picThumbUrl);
        }

        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(6, picUrl);
        }

        Boolean isOpened = entity.getOpened();
        if (isOpened != null) {
            // The Boolean is stored as 1 or 0; a null flag stays NULL because of the clearBindings
            // call above.
            stmt.bindLong(7, isOpened ? 1l : 0l);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // Index 8 is STATUS, the last column; the Integer is unboxed to a long for the bind.
            stmt.bindLong(8, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readLongKey(cursor, offset);
    }

    /**
     * Reads the key from Cursor, treating it as Long.
     */
    @SuppressWarnings("boxing")
    public Long readLongKey(Cursor cursor, int offset) {
        // Reads the key with getLong and no NULL check, which relies on USAGE_ID being declared
        // NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public InvitationUsage readEntity(Cursor cursor, int offset) {
        return buildEntity(cursor, offset);
    }

    public InvitationUsage buildEntity(Cursor cursor, int offset) {
        // Reads offset+0 through offset+7. Required columns are read directly, while the four
        // nullable ones are checked with isNull first, so a NULL IS_OPENED gives null rather than
        // false.
        InvitationUsage entity = new InvitationUsage(
                cursor.getLong(offset + 0), // usageID
                cursor.getLong(offset + 1), // invitationID
                cursor.getLong(offset + 2), // usageDatetime
                cursor.getString(offset + 3), // accessDvp
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // picThumbUrl
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // picUrl
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isOpened
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // status
        );

        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InvitationUsage entity, int offset) {
        fillEntity(cursor, entity, offset);
    }

    /**
     * Sets all eight fields in the same column order as buildEntity, for refreshing an instance
     * already held in memory.
     */
    public void fillEntity(Cursor cursor, InvitationUsage entity, int offset) {
        entity.setUsageId(cursor.getLong(offset + 0));
        entity.setInvitationId(cursor.getLong(offset + 1));
        entity.setUsageDatetime(cursor.getLong(offset + 2));
        entity.setAccessDvp(cursor.getString(offset + 3));
        entity.setPicThumbUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPicUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOpened(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(InvitationUsage entity, long rowId) {
        return setEntityKey(entity, rowId);
    }

    protected Long setEntityKey(InvitationUsage entity, long rowId) {
        // The usage id is bound on insert as the INTEGER PRIMARY KEY, so the row id passed here
        // equals the id the entity already had.
        entity.setUsageId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InvitationUsage entity) {
        return getEntityKey(entity);
    }

    public Long getEntityKey(InvitationUsage entity) {
        // Returns null for a null entity rather than dereferencing it.
        if (entity != null) {
            return entity.getUsageId();
        }
        return null;
    }

    /** @return true */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
