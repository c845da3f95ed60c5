/*
 * Maps AlarmRecord entities to the alarm_record table for greenDAO. Properties lists ten columns,
 * createTable and dropTable issue the DDL, and the overridden hooks forward to bindEntity,
 * readEntityAt, readEntityInto, readKeyAt and keyOf. The key is a Long stored in ALARM_ID. As an
 * INTEGER PRIMARY KEY, that column is SQLite's rowid alias, so the rowid returned from an insert
 * is the record's id, and keyAfterInsert copies it back into the entity. Three ints and two longs
 * are primitive and always bound, while the name columns, isRead and status may be NULL.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class AlarmRecordDao extends AbstractDao<AlarmRecord, Long> {
    public static final String TABLENAME = "alarm_record";

    @Override
    protected void bindValues(SQLiteStatement stmt, AlarmRecord entity) {
        bindEntity(stmt, entity);
    }

    @Override
    public Long getKey(AlarmRecord entity) {
        return keyOf(entity);
    }

    @Override
    public AlarmRecord readEntity(Cursor cursor, int offset) {
        return readEntityAt(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, AlarmRecord entity, int offset) {
        readEntityInto(cursor, entity, offset);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readKeyAt(cursor, offset);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The ordinal is each column's index and its bind position minus one. The long and int
     * properties use primitive classes and match the NOT NULL columns, while isRead and status are
     * boxed and nullable.
     */
    public static class Properties {
        public final static Property alarmId = new Property(0, long.class, "alarmId", true, "ALARM_ID");
        public final static Property sensorId = new Property(1, int.class, "sensorId", false, "SENSOR_ID");
        public final static Property sensorIdName = new Property(2, String.class, "sensorIdName", false, "SENSOR_ID_NAME");
        public final static Property sensorTypeId = new Property(3, int.class, "sensorTypeId", false, "SENSOR_TYPE_ID");
        public final static Property sensorTypeIdName = new Property(4, String.class, "sensorTypeIdName", false, "SENSOR_TYPE_ID_NAME");
        public final static Property alarmZoneId = new Property(5, int.class, "alarmZoneId", false, "ALARM_ZONE_ID");
        public final static Property alarmZoneIdName = new Property(6, String.class, "alarmZoneIdName", false, "ALARM_ZONE_ID_NAME");
        public final static Property alarmDatetime = new Property(7, long.class, "alarmDatetime", false, "ALARM_DATETIME");
        /**
         * isRead is a Boolean kept in an INTEGER column as 1 or 0.
         */
        public final static Property isRead = new Property(8, Boolean.class, "isRead", false, "IS_READ");
        public final static Property status = new Property(9, Integer.class, "status", false, "STATUS");
    }


    public AlarmRecordDao(DaoConfig config) {
        super(config);
    }

    public AlarmRecordDao(DaoConfig config, ResidentDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true, an existing table is kept. Five columns are NOT NULL, matching the
     * primitive properties.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'alarm_record' (" +
                "'ALARM_ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: alarmId
                "'SENSOR_ID' INTEGER NOT NULL ," + // 1: sensorId
                "'SENSOR_ID_NAME' TEXT," + // 2: sensorIdName
                "'SENSOR_TYPE_ID' INTEGER NOT NULL ," + // 3: sensorTypeId
                "'SENSOR_TYPE_ID_NAME' TEXT," + // 4: sensorTypeIdName
                "'ALARM_ZONE_ID' INTEGER NOT NULL ," + // 5: alarmZoneId
                "'ALARM_ZONE_ID_NAME' TEXT," + // 6: alarmZoneIdName
                "'ALARM_DATETIME' INTEGER NOT NULL ," + // 7: alarmDatetime
                "'IS_READ' INTEGER," + // 8: isRead
                "'STATUS' INTEGER);"); // 9: status
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'alarm_record'";
        db.execSQL(sql);
    }

    /**
     * Bindings are cleared first because the statement is reused. Primitive fields are bound every
     * time, so an insert writes the entity's own alarmId instead of leaving the id for SQLite to
     * choose.
     */
    protected void bindEntity(SQLiteStatement stmt, AlarmRecord entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getAlarmId());
        stmt.bindLong(2, entity.getSensorId());

        String sensorIdName = entity.getSensorIdName();
        if (sensorIdName != null) {
            stmt.bindString(3, sensorIdName);
        }
        stmt.bindLong(4, entity.getSensorTypeId());

        String sensorTypeIdName = entity.getSensorTypeIdName();
        if (sensorTypeIdName != null) {
            stmt.bindString(5, sensorTypeIdName);
        }
        stmt.bindLong(6, entity.getAlarmZoneId());

        String alarmZoneIdName = entity.getAlarmZoneIdName();
        if (alarmZoneIdName != null) {
            stmt.bindString(7, alarmZoneIdName);
        }
        stmt.bindLong(8, entity.getAlarmDatetime());

        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // true is stored as 1 and false as 0; a null isRead leaves position 9 unbound, so the
            // column is NULL.
            stmt.bindLong(9, isRead ? 1l: 0l);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }
    }

    /**
     * The id is the first column of this entity, read as a long at offset plus zero.
     */
    public Long readKeyAt(final Cursor cursor, final int offset) {
        return cursor.getLong(offset + 0);
    }

    /**
     * Primitive columns are read directly, and the rest turn SQL NULL into Java null. isRead is
     * read as a short and compared with zero, so any nonzero stored value reads as true: 1 gives
     * true, and 0 gives false.
     */
    public AlarmRecord readEntityAt(Cursor cursor, int offset) {
        AlarmRecord entity = new AlarmRecord( //
                cursor.getLong(offset + 0), // alarmId
                cursor.getInt(offset + 1), // sensorId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sensorIdName
                cursor.getInt(offset + 3), // sensorTypeId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sensorTypeIdName
                cursor.getInt(offset + 5), // alarmZoneId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // alarmZoneIdName
                cursor.getLong(offset + 7), // alarmDatetime
                cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isRead
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // status
        );
        return entity;
    }

    /**
     * Refills an existing entity from the same positions, including the id at offset plus zero.
     */
    public void readEntityInto(Cursor cursor, AlarmRecord entity, int offset) {
        entity.setAlarmId(cursor.getLong(offset + 0));
        entity.setSensorId(cursor.getInt(offset + 1));
        entity.setSensorIdName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSensorTypeId(cursor.getInt(offset + 3));
        entity.setSensorTypeIdName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlarmZoneId(cursor.getInt(offset + 5));
        entity.setAlarmZoneIdName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAlarmDatetime(cursor.getLong(offset + 7));
        entity.setIsRead(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(AlarmRecord entity, long rowId) {
        return keyAfterInsert(entity, rowId);
    }

    /**
     * The rowId passed in from an insert is the new ALARM_ID, so setting it on the entity keeps
     * the object's id equal to the stored row; for example, rowId 42 sets alarmId to 42 and
     * returns 42.
     */
    protected Long keyAfterInsert(AlarmRecord entity, long rowId) {
        entity.setAlarmId(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key; otherwise the id is boxed into a Long.
     */
    public Long keyOf(AlarmRecord entity) {
        return entity != null ? entity.getAlarmId() : null;
    }
}
