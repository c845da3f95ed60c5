/*
 * Maps Invitation objects to rows of the invitation_list SQLite table for greenDAO's AbstractDao.
 * Four places share one six-column order: the Properties ordinals, the column order in
 * createTable, the 1-based bind indexes in bindValues and the cursor offsets in buildEntity and
 * fillEntity. A column added or moved must change in all four. The id comes from the entity rather
 * than from SQLite, and the three nullable columns round-trip NULL through Boolean, Integer and
 * String fields.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 邀请列表DAO
 */
public class InvitationDao extends AbstractDao<Invitation, Long> {

    /**
     * The table name matches the literal used in createTable and dropTable, so renaming one
     * without the others points them at different tables.
     */
    public static final String TABLENAME = "invitation_list";

    /**
     * Properties of entity Invitation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 carries the primary-key flag. Each Property's first argument is its column
         * position, so cursor reads use offset plus this number and statement binds use this
         * number plus one.
         */
        public final static Property invitationId = new Property(0, long.class, "invitationID", true, "INVITATION_ID");
        public final static Property generateTime = new Property(1, long.class, "generateTime", false,
                "GENERATE_TIME");
        public final static Property expiredTime = new Property(2, long.class, "expiredTime", false, "EXPIRED_TIME");
        public final static Property audioUrl = new Property(3, String.class, "audioUrl", false, "AUDIO_URL");
        /**
         * IS_VALID allows NULL, so this is a Boolean wrapper rather than a primitive; the value is
         * stored as 1 or 0.
         */
        public final static Property isValid = new Property(4, Boolean.class, "isValid", false,
                "IS_VALID");
        public final static Property status = new Property(5, Integer.class, "status", false,
                "STATUS");
    }


    public InvitationDao(DaoConfig config) {
        super(config);
    }

    public InvitationDao(DaoConfig config, ResidentDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'invitation_list' (" +
                "'INVITATION_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: invitationID
                "'GENERATE_TIME' INTEGER NOT NULL ," + // 1: generateTime
                "'EXPIRED_TIME' INTEGER NOT NULL ," + // 2: expiredTime
                "'AUDIO_URL' TEXT," + // 3: audioUrl
                "'IS_VALID' INTEGER," + // 4: isValid
                "'STATUS' INTEGER);"); // 5: status
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists? "IF EXISTS ": "") + "'invitation_list'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Invitation entity) {
        // The statement is reused across inserts. Clearing it first resets every parameter to
        // NULL, so the binds skipped below store NULL instead of the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getInvitationId());
        // Parameter 2 is the GENERATE_TIME column and is filled from getOwnerId. fillEntity reads
        // the same column back through setOwnerId, and the expire time and invite code pair with
        // EXPIRED_TIME and AUDIO_URL the same way.
        stmt.bindLong(2, entity.getOwnerId());
        stmt.bindLong(3, entity.getExpireTime());

        String audioUrl = entity.getInviteCode();
        if (audioUrl != null) {
            stmt.bindString(4, audioUrl);
        }

        Boolean isValid = entity.getValid();
        if (isValid != null) {
            // True is stored as 1 and false as 0; when reading, any non-zero value becomes true.
            stmt.bindLong(5, isValid ? 1l : 0l);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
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
        return cursor.getLong(offset + 0);
    }

    @Override
    public Invitation readEntity(Cursor cursor, int offset) {
        return buildEntity(cursor, offset);
    }

    public Invitation buildEntity(Cursor cursor, int offset) {
        // Reads six columns starting at offset, which is where this table's first column sits in
        // the cursor row. With offset 0, status comes from column 5, and a NULL there gives the
        // entity a null status rather than 0.
        Invitation entity = new Invitation(
                cursor.getLong(offset + 0), // invitationID
                cursor.getLong(offset + 1), // generateTime
                cursor.getLong(offset + 2), // expiredTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // audioUrl
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isValid
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // status
        );

        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Invitation entity, int offset) {
        fillEntity(cursor, entity, offset);
    }

    /**
     * Overwrites every field of an existing instance from the same columns buildEntity reads, and
     * sets nullable fields back to null when their column is NULL.
     */
    public void fillEntity(Cursor cursor, Invitation InvitationEntity, int offset) {
        InvitationEntity.setInvitationId(cursor.getLong(offset + 0));
        InvitationEntity.setOwnerId(cursor.getLong(offset + 1));
        InvitationEntity.setExpireTime(cursor.getLong(offset + 2));
        InvitationEntity.setInviteCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        InvitationEntity.setValid(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        InvitationEntity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(Invitation entity, long rowId) {
        return setEntityKey(entity, rowId);
    }

    protected Long setEntityKey(Invitation entity, long rowId) {
        // INVITATION_ID is an INTEGER PRIMARY KEY, so SQLite's row id equals the bound id: an
        // entity inserted with id 42 gets 42 written back here.
        entity.setInvitationId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Invitation entity) {
        return getEntityKey(entity);
    }

    public Long getEntityKey(Invitation entity) {
        // A null entity yields a null key rather than a NullPointerException.
        if (entity != null) {
            return entity.getInvitationId();
        }
        return null;
    }

    /** @return true */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
