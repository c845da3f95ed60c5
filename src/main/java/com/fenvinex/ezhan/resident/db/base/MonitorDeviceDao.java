/*
 * Maps MonitorDevice objects to the monitor_list SQLite table for greenDAO's AbstractDao. A device
 * row holds its id, an optional name and location, a required IP, port and SIP number, an optional
 * snapshot URL and two nullable flags. bindValues, buildEntity and fillEntity walk the nine
 * columns in the order fixed by Properties and createTable, so index 4 is always the port and
 * index 5 the SIP number. The entity supplies the key, and SQLite's row id is written back after
 * insert.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "monitor_list" entity MonitorDevice.
 */
public class MonitorDeviceDao extends AbstractDao<MonitorDevice, Long> {

    /**
     * This name is repeated literally in createTable and dropTable and must stay in step with
     * them.
     */
    public static final String TABLENAME = "monitor_list";

    /**
     * Properties of entity MonitorDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property monitorId = new Property(0, long.class, "monitorID", true, "MONITOR_ID");
        public final static Property monitorName = new Property(1, String.class, "monitorName", false, "MONITOR_NAME");
        public final static Property monitorLocal = new Property(2, String.class, "monitorLocal", false,
                "MONITOR_LOCAL");
        public final static Property monitorIp = new Property(3, String.class, "monitorIP", false, "MONITOR_IP");
        /**
         * Uses a primitive int because MONITOR_PORT is NOT NULL and has no null case to represent.
         */
        public final static Property monitorPort = new Property(4, int.class, "monitorPort", false, "MONITOR_PORT");
        public final static Property monitorSipNum = new Property(5, String.class, "monitorSipNum", false, "MONITOR_SIP_NUM");
        public final static Property monitorSnapUrl = new Property(6, String.class, "monitorSnapUrl", false, "MONITOR_SNAP_URL");
        public final static Property isOnline = new Property(7, Boolean.class, "isOnline", false,
                "IS_ONLINE");
        /**
         * Uses a Boolean wrapper so a NULL column can mean unknown, separate from false.
         */
        public final static Property isIncommonUse = new Property(8, Boolean.class, "isIncommonUse", false,
                "IS_INCOMMON_USE");
    }

    public MonitorDeviceDao(DaoConfig config) {
        super(config);
    }

    public MonitorDeviceDao(DaoConfig config, ResidentDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the plain CREATE TABLE fails if monitor_list already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'monitor_list' (" +
                "'MONITOR_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0:monitor id
                "'MONITOR_NAME' TEXT," + // 1:monitor name
                "'MONITOR_LOCAL' TEXT," + // 2:monitor address
                "'MONITOR_IP' TEXT NOT NULL ," + // 3:monitor ip
                "'MONITOR_PORT' INTEGER NOT NULL ," + // 4:monitor port
                "'MONITOR_SIP_NUM' TEXT NOT NULL ," + // 5:sip account num
                "'MONITOR_SNAP_URL' TEXT," + // 6:monitor snap url
                "'IS_ONLINE' INTEGER," + // 7:isOnline
                "'IS_INCOMMON_USE' INTEGER);"); // 8:isIncommonUse
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists? "IF EXISTS ": "") + "'monitor_list'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MonitorDevice entity) {
        // Resets every parameter to NULL, so the optional name, location, snapshot URL and flags
        // stay NULL when their getters return null.
        stmt.clearBindings();
        // The key is always bound, so SQLite uses the entity's id as the row id instead of
        // choosing one.
        stmt.bindLong(1, entity.getMonitorId());

        String monitorName = entity.getMonitorName();
        if (monitorName != null) {
            stmt.bindString(2, monitorName);
        }

        String monitorLocal = entity.getMonitorLocal();
        if (monitorLocal != null) {
            stmt.bindString(3, monitorLocal);
        }

        // The IP and SIP number are required: a null from either getter makes bindString throw
        // IllegalArgumentException before the insert.
        stmt.bindString(4, entity.getMonitorIp());
        // The int port is widened to a long for binding; a port such as 5060 is stored as the
        // integer 5060.
        stmt.bindLong(5, entity.getMonitorPort());
        stmt.bindString(6, entity.getMonitorSipNum());

        String monitorSnapUrl = entity.getMonitorSnapUrl();
        if (monitorSnapUrl != null) {
            stmt.bindString(7, monitorSnapUrl);
        }

        Boolean isOnline = entity.getOnline();
        if (isOnline != null) {
            // True is stored as 1 and false as 0.
            stmt.bindLong(8, isOnline ? 1l : 0l);
        }

        Boolean isIncommonUse = entity.getIncommonUse();
        if (isIncommonUse != null) {
            // The second flag goes to parameter 9, the last column; on read, any non-zero value
            // becomes true.
            stmt.bindLong(9, isIncommonUse ? 1l : 0l);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readLongKey(cursor, offset);
    }

    @SuppressWarnings("boxing")
    public Long readLongKey(Cursor cursor, int offset) {
        // Reads the id with no NULL check, which relies on MONITOR_ID being declared NOT NULL.
        return cursor.getLong(offset + 0);
    }

    @Override
    public MonitorDevice readEntity(Cursor cursor, int offset) {
        return buildEntity(cursor, offset);
    }

    public MonitorDevice buildEntity(Cursor cursor, int offset) {
        // Positions must match createTable. With offset 0, the port comes from column 4 via getInt
        // and the SIP number from column 5 as a plain string, while columns 1, 2, 6, 7 and 8 are
        // checked with isNull first.
        MonitorDevice entity = new MonitorDevice(
                cursor.getLong(offset + 0), // MONITOR_ID
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // monitor name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // monitor address
                cursor.getString(offset + 3), // monitor ip
                cursor.getInt(offset + 4), // monitor port
                cursor.getString(offset + 5), // SIP_NUM:
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // monitor snap url
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // online
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // isIncommonUse
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MonitorDevice entity, int offset) {
        fillEntity(cursor, entity, offset);
    }

    /**
     * Refreshes an existing instance from the same nine columns as buildEntity, setting optional
     * fields back to null when their columns are NULL.
     */
    public void fillEntity(Cursor cursor, MonitorDevice entity, int offset) {
        entity.setMonitorId(cursor.getLong(offset + 0));
        entity.setMonitorName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMonitorLocal(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMonitorIp(cursor.getString(offset + 3));
        entity.setMonitorPort(cursor.getInt(offset + 4));
        entity.setMonitorSipNum(cursor.getString(offset + 5));
        entity.setMonitorSnapUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOnline(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIncommonUse(cursor.isNull(offset + 8)? null : cursor.getShort(offset + 8) != 0);

    }

    @Override
    protected Long updateKeyAfterInsert(MonitorDevice entity, long rowId) {
        return setEntityKey(entity, rowId);
    }

    protected Long setEntityKey(MonitorDevice entity, long rowId) {
        // MONITOR_ID is an INTEGER PRIMARY KEY that is always bound, so the row id stored here
        // equals the id used for the insert.
        entity.setMonitorId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MonitorDevice entity) {
        return getEntityKey(entity);
    }

    public Long getEntityKey(MonitorDevice entity) {
        // A null entity gives a null key.
        if (entity != null) {
            return entity.getMonitorId();
        }
        return null;
    }

    /** @return true */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
