/*
 * Maps Account entities to the account table for greenDAO. Properties lists the thirteen columns
 * with their ordinals, createTable and dropTable issue the DDL, and the overridden AbstractDao
 * hooks forward to public helpers that do the work. On write, bindEntity fills a reused statement
 * by 1-based position. On read, readEntityAt builds a new Account and readEntityInto refills an
 * existing one, both from the same column positions starting at a cursor offset. The key is a
 * String, taken from the entity by keyOf and read from cursor column offset plus zero.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * AbstractDao<Account, String> means entities are keyed by a String, not by SQLite's numeric
 * rowid.
 */
public class AccountDao extends AbstractDao<Account, String> {
    public static final String TABLENAME = "account";

    @Override
    protected void bindValues(SQLiteStatement stmt, Account entity) {
        bindEntity(stmt, entity);
    }

    @Override
    public String getKey(Account entity) {
        return keyOf(entity);
    }

    @Override
    public Account readEntity(Cursor cursor, int offset) {
        return readEntityAt(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        readEntityInto(cursor, entity, offset);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return readStringKey(cursor, offset);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Each Property gives the ordinal, Java type, field name, primary-key flag and column name.
     * The ordinal is the column's index in the table and in the cursor rows read below, and the
     * bind position in bindEntity is the ordinal plus one.
     */
    public static class Properties {
        /**
         * accKey is the only property flagged as primary key, matching ACC_KEY in createTable.
         */
        public final static Property accKey = new Property(0, String.class, "accKey", true, "ACC_KEY");
        public final static Property accToken = new Property(1, String.class, "accToken", false, "ACC_TOKEN");
        public final static Property accUsername = new Property(2, String.class, "accUsername", false, "ACC_USERNAME");
        public final static Property accNickname = new Property(3, String.class, "accNickname", false, "ACC_NICKNAME");
        public final static Property accPhonenum = new Property(4, String.class, "accPhonenum", false, "ACC_PHONENUM");
        public final static Property accPortrait = new Property(5, String.class, "accPortrait", false, "ACC_PORTRAIT");
        public final static Property accSex = new Property(6, Integer.class, "accSex", false, "ACC_SEX");
        public final static Property wxGuid = new Property(7, String.class, "wxGuid", false, "WX_GUID");
        public final static Property wxNickname = new Property(8, String.class, "wxNickname", false, "WX_NICKNAME");
        public final static Property wxPortrait = new Property(9, String.class, "wxPortrait", false, "WX_PORTRAIT");
        public final static Property qqGuid = new Property(10, String.class, "qqGuid", false, "QQ_GUID");
        public final static Property qqNickname = new Property(11, String.class, "qqNickname", false, "QQ_NICKNAME");
        public final static Property qqPortrait = new Property(12, String.class, "qqPortrait", false, "QQ_PORTRAIT");
    }


    public AccountDao(DaoConfig config) {
        super(config);
    }

    public AccountDao(DaoConfig config, ResidentDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, an existing table is left as it is instead of the statement failing.
     * ACC_KEY and ACC_TOKEN are the only NOT NULL columns.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'account' (" +
                "'ACC_KEY' TEXT PRIMARY KEY NOT NULL ," + // 0: accKey
                "'ACC_TOKEN' TEXT NOT NULL ," + // 1: accToken
                "'ACC_USERNAME' TEXT," + // 2: accUsername
                "'ACC_NICKNAME' TEXT," + // 3: accNickname
                "'ACC_PHONENUM' TEXT," + // 4: accPhonenum
                "'ACC_PORTRAIT' TEXT," + // 5: accPortrait
                "'ACC_SEX' INTEGER," + // 6: accSex
                "'WX_GUID' TEXT," + // 7: wxGuid
                "'WX_NICKNAME' TEXT," + // 8: wxNickname
                "'WX_PORTRAIT' TEXT," + // 9: wxPortrait
                "'QQ_GUID' TEXT," + // 10: qqGuid
                "'QQ_NICKNAME' TEXT," + // 11: qqNickname
                "'QQ_PORTRAIT' TEXT);"); // 12: qqPortrait
    }

    /**
     * With ifExists false, dropping a table that is absent makes execSQL throw an SQLException.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'account'";
        db.execSQL(sql);
    }

    /**
     * The statement is reused between rows, so the bindings are cleared first; any position left
     * unbound afterwards is written as NULL.
     */
    protected void bindEntity(SQLiteStatement stmt, Account entity) {
        stmt.clearBindings();
        // Positions 1 and 2 are bound without a null check. Android's bindString throws
        // IllegalArgumentException for null, so both getters must return a value, in line with the
        // two NOT NULL columns.
        stmt.bindString(1, entity.getToken());
        stmt.bindString(2, entity.getPhone());

        String acc_email = entity.getEmail();
        if (acc_email != null) {
            stmt.bindString(3, acc_email);
        }

        String acc_nickname = entity.getNickname();
        if (acc_nickname != null) {
            stmt.bindString(4, acc_nickname);
        }

        String acc_portrait = entity.getAvatar();
        if (acc_portrait != null) {
            stmt.bindString(5, acc_portrait);
        }

        String acc_address = entity.getAddress();
        if (acc_address != null) {
            stmt.bindString(6, acc_address);
        }

        Integer acc_sex = entity.getGender();
        if (acc_sex != null) {
            // The Integer is unboxed and widened to long for bindLong.
            stmt.bindLong(7, acc_sex);
        }

        String acc_brithday = entity.getBirthday();
        if (acc_brithday != null) {
            stmt.bindString(8, acc_brithday);
        }

        String acc_region = entity.getRegion();
        if (acc_region != null) {
            stmt.bindString(9, acc_region);
        }

        String acc_city = entity.getCity();
        if (acc_city != null) {
            stmt.bindString(10, acc_city);
        }

        String acc_country = entity.getCountry();
        if (acc_country != null) {
            stmt.bindString(11, acc_country);
        }

        String acc_language = entity.getLanguage();
        if (acc_language != null) {
            stmt.bindString(12, acc_language);
        }

        String acc_intro = entity.getRemark();
        if (acc_intro != null) {
            stmt.bindString(13, acc_intro);
        }

    }

    /**
     * The key sits in the first of this entity's columns, so it is read at offset plus zero. The
     * offset is nonzero when the row holds other columns before this entity's.
     */
    public String readStringKey(final Cursor cursor, final int offset) {
        return cursor.getString(offset + 0);
    }

    /**
     * Columns 0 and 1 are read without an isNull check, since the schema forbids NULL there. Every
     * other column maps SQL NULL to Java null, and the sex column comes back as a boxed Integer.
     * With offset 0, the constructor takes columns 0 to 12 in Properties order.
     */
    public Account readEntityAt(Cursor cursor, int offset) {
        Account entity = new Account( //
                cursor.getString(offset + 0), // accKey
                cursor.getString(offset + 1), // accToken
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accUsername
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // accNickname
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // accPhonenum
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // accPortrait
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // accSex
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // wxGuid
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // wxNickname
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // wxPortrait
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // qqGuid
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // qqNickname
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // qqPortrait
        );
        return entity;
    }

    /**
     * Refills an existing entity in place from the same positions as readEntityAt, so an object
     * the caller already holds can be refreshed.
     */
    public void readEntityInto(Cursor cursor, Account entity, int offset) {
        entity.setToken(cursor.getString(offset + 0));
        entity.setPhone(cursor.getString(offset + 1));
        entity.setEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setBirthday(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRegion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCity(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCountry(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLanguage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRemark(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected String updateKeyAfterInsert(Account entity, long rowId) {
        return keyAfterInsert(entity, rowId);
    }

    /**
     * The returned key comes from getToken, the same value keyOf reports, so the key after insert
     * is whatever the entity already held.
     */
    protected String keyAfterInsert(Account entity, long rowId) {
        // 主键为字符串，不使用 rowId
        return entity.getToken();
    }

    /**
     * A null entity yields a null key rather than an exception.
     */
    public String keyOf(Account entity) {
        return entity != null ? entity.getToken() : null;
    }
}
