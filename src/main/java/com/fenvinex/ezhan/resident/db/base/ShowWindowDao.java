/*
 * Maps CommunityInfo objects to rows of the SQLite table show_window through greenDAO's
 * AbstractDao. The table has a long ID primary key, nullable NAME and DESCRIPTION text, and a NOT
 * NULL integer TYPE. createTable and dropTable build the schema statements. bindValues writes an
 * entity into a prepared statement by column position, and both readEntity methods read a cursor
 * row back by the same positions. The column order 0 to 3 must stay the same in Properties, the
 * CREATE statement, the binds and the cursor reads.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "show_window" entity CommunityInfo.
*/
public class ShowWindowDao extends AbstractDao<CommunityInfo, Long> {

    public static final String TABLENAME = "show_window";

    /**
     * Properties of entity CommunityInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks ID as the primary key. Each ordinal equals the cursor offset used in
         * readEntity and is one less than the bind index used in bindValues.
         */
        public final static Property id = new Property(0, long.class, "id", true, "ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property type = new Property(3, int.class, "type", false, "TYPE");
    };


    public ShowWindowDao(DaoConfig config) {
        super(config);
    }
    
    public ShowWindowDao(DaoConfig config, ResidentDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS 'show_window' (...), so
        // running it when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'show_window' (" +
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'DESCRIPTION' TEXT," + // 2: description
                "'TYPE' INTEGER NOT NULL);"); // 3: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'show_window'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CommunityInfo entity) {
        // Bindings are cleared first because a null name or description is skipped, and that
        // parameter would otherwise keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        // SQLite bind indexes start at 1, so column 0 (ID) is bound at 1 and TYPE at 4.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
        stmt.bindLong(4, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public CommunityInfo readEntity(Cursor cursor, int offset) {
        // The text columns go through isNull so that SQL NULL becomes a Java null, while ID and
        // TYPE are NOT NULL and are read directly.
        CommunityInfo entity = new CommunityInfo(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
            cursor.getInt(offset + 3) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CommunityInfo entity, int offset) {
        // This in-place variant overwrites every field of an existing object from the row, for
        // refreshing an entity that is already loaded.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
     }
    
    @Override
    protected Long updateKeyAfterInsert(CommunityInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the rowid SQLite returns is the ID itself, so it is
        // written back into the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CommunityInfo entity) {
        // A null entity yields a null key instead of throwing.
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
