/*
 * Stores User objects in the SQLite table user through greenDAO's AbstractDao, keyed by the TEXT
 * column DEVICE_ID instead of a numeric rowid. createTable and dropTable build the schema.
 * bindValues writes a User's fields into statement parameters 1 to 11, and the two readEntity
 * methods read cursor columns 0 to 10 back into the same fields. Booleans are stored as 0 or 1
 * integers and nullable strings as SQL NULL. The key methods read and report the key from
 * User.getName, so the Properties list, the CREATE column order, the binds and the reads must all
 * stay aligned.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "user": the houses of the signed-in account, keyed by device id.
*/
public class UserDao extends AbstractDao<User, String> {

    public static final String TABLENAME = "user";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag makes this String column the primary key, so the DAO's key type is String
         * and lookups go by device id rather than by rowid.
         */
        public final static Property deviceId = new Property(0, String.class, "deviceId", true, "DEVICE_ID");
        public final static Property userId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property community = new Property(2, String.class, "community", false, "COMMUNITY");
        public final static Property communityName = new Property(3, String.class, "communityName", false, "COMMUNITY_NAME");
        public final static Property houseNumber = new Property(4, String.class, "houseNumber", false, "HOUSE_NUMBER");
        public final static Property communityThumbUrl = new Property(5, String.class, "communityThumbUrl", false, "COMMUNITY_THUMB_URL");
        public final static Property floor = new Property(6, String.class, "floor", false, "FLOOR");
        public final static Property isActive = new Property(7, boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property isBind = new Property(8, boolean.class, "isBind", false, "IS_BIND");
        public final static Property qrcodeStr = new Property(9, String.class, "qrcodeStr", false, "QRCODE_STR");
        public final static Property inviteCode = new Property(10, String.class, "inviteCode", false, "INVITE_CODE");
    };


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, ResidentDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DEVICE_ID is TEXT PRIMARY KEY NOT NULL. USER_ID, IS_ACTIVE and IS_BIND are NOT NULL
        // integers, and the remaining text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'user' (" +
                "'DEVICE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: deviceId
                "'USER_ID' INTEGER NOT NULL ," + // 1: userId
                "'COMMUNITY' TEXT," + // 2: community
                "'COMMUNITY_NAME' TEXT," + // 3: communityName
                "'HOUSE_NUMBER' TEXT," + // 4: houseNumber
                "'COMMUNITY_THUMB_URL' TEXT," + // 5: communityThumbUrl
                "'FLOOR' TEXT," + // 6: floor
                "'IS_ACTIVE' INTEGER NOT NULL ," + // 7: isActive
                "'IS_BIND' INTEGER NOT NULL ," + // 8: isBind
                "'QRCODE_STR' TEXT," + // 9: qrcodeStr
                "'INVITE_CODE' TEXT);"); // 10: inviteCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'user'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Bindings are cleared first because every null string below is skipped, and a skipped
        // parameter must read as NULL rather than keep the previous User's value.
        stmt.clearBindings();
 
        // Parameter 1 is the DEVICE_ID key, taken from the name field.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String room = entity.getRoom();
        if (room != null) {
            stmt.bindString(3, room);
        }
 
        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(4, idCard);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(6, address);
        }
 
        String community = entity.getCommunity();
        if (community != null) {
            stmt.bindString(7, community);
        }
        // SQLite has no boolean type, so true is bound as 1 and false as 0. readEntity turns them
        // back with != 0.
        stmt.bindLong(8, entity.getVerified() ? 1L: 0L);
        stmt.bindLong(9, entity.getOwner() ? 1L: 0L);
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(10, avatar);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(11, token);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 read as a string, matching the TEXT primary key.
        return cursor.getString(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Values are passed positionally in column order. For the two flags any nonzero stored
        // value reads as true, so 1 becomes true and 0 becomes false.
        User entity = new User(
            cursor.getString(offset + 0), // deviceId
            cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // community
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // communityName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // houseNumber
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // communityThumbUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // floor
            cursor.getShort(offset + 7) != 0, // isActive
            cursor.getShort(offset + 8) != 0, // isBind
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // qrcodeStr
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // inviteCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // This in-place variant overwrites every field of an existing User from the row, for
        // refreshing an object that is already loaded.
        entity.setName(cursor.getString(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setRoom(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIdCard(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCommunity(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVerified(cursor.getShort(offset + 7) != 0);
        entity.setOwner(cursor.getShort(offset + 8) != 0);
        entity.setAvatar(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setToken(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    @Override
    protected String updateKeyAfterInsert(User entity, long rowId) {
        // The key is TEXT, not the rowid.
        return entity.getName();
    }
    
    @Override
    public String getKey(User entity) {
        if(entity != null) {
            // The key is the name field (the DEVICE_ID value), so it must be set before the User
            // can be looked up, updated or deleted by key.
            return entity.getName();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the DAO refresh existing User objects in place through the
        // three-argument readEntity.
        return true;
    }
    
}
