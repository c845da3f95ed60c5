/*
 * Maps Measurement objects to rows of the bill_record SQLite table for the greenDAO base class,
 * which calls these hooks when it inserts, loads and refreshes entities. Each column has one
 * position that is repeated everywhere: Properties ordinal n is createTable column n, statement
 * index n + 1 in bindValues, and cursor position offset + n in both readEntity methods. The first
 * four columns are required and are always bound. The other ten are nullable: they are left
 * unbound when null and read back as null. BILL_ID is the key: readKey and getKey expose it, and
 * updateKeyAfterInsert writes the database row id back into it.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The generic arguments make Measurement the entity and Long its key type, which is what getKey
 * and readKey return.
 */
public class BillRecordDao extends AbstractDao<Measurement, Long> {

	public static final String TABLENAME = "bill_record";

	/**
	 * Properties of entity Measurement.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinals must match the column order in createTable and the cursor offsets in
		 * readEntity. The fourth argument true marks billId as the primary key. Primitive property
		 * types here correspond to NOT NULL columns.
		 */
		public final static Property billId = new Property(0, long.class,
				"billId", true, "BILL_ID");
		public final static Property billTime = new Property(1, long.class,
				"billTime", false, "BILL_TIME");
		public final static Property billMonth = new Property(2, String.class,
				"billMonth", false, "BILL_MONTH");
		public final static Property billState = new Property(3, int.class,
				"billState", false, "BILL_STATE");
		/**
		 * From here on the boxed types (Long, Float, Integer) mark nullable columns, matching the
		 * null checks in bindValues.
		 */
		public final static Property billPaytime = new Property(4, Long.class,
				"billPaytime", false, "BILL_PAYTIME");
		public final static Property billCondofee = new Property(5, Float.class,
				"billCondofee", false, "BILL_CONDOFEE");
		public final static Property billManage = new Property(6, Float.class,
				"billManage", false, "BILL_MANAGE");
		public final static Property billVehicle = new Property(7, Float.class,
				"billVehicle", false, "BILL_VEHICLE");
		public final static Property billCleaning = new Property(8, Float.class,
				"billCleaning", false, "BILL_CLEANING");
		public final static Property billEqualies = new Property(9, Float.class,
				"billEqualies", false, "BILL_EQUALIES");
		public final static Property billWater = new Property(10, Float.class,
				"billWater", false, "BILL_WATER");
		public final static Property billElectricity = new Property(11, Float.class,
				"billElectricity", false, "BILL_ELECTRICITY");
		public final static Property billGas = new Property(12, Float.class,
				"billGas", false, "BILL_GAS");
		public final static Property status = new Property(13, Integer.class,
				"status", false, "STATUS");
	}

	public BillRecordDao(DaoConfig config) {
		super(config);
	}

	public BillRecordDao(DaoConfig config, ResidentDaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement does nothing when bill_record already exists. With
		// false, an existing table makes execSQL throw.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// BILL_ID is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the row
		// id. That is why the row id returned by an insert can serve as the key in
		// updateKeyAfterInsert.
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' ("
				+ "'BILL_ID' INTEGER PRIMARY KEY NOT NULL ,"
				+ "'BILL_TIME' INTEGER NOT NULL ,"
				+ "'BILL_MONTH' TEXT NOT NULL ," + "'BILL_STATE' INTEGER NOT NULL ,"
				+ "'BILL_PAYTIME' INTEGER," + "'BILL_CONDOFEE' REAL," + "'BILL_MANAGE' REAL,"
				+ "'BILL_VEHICLE' REAL," + "'BILL_CLEANING' REAL," + "'BILL_EQUALIES' REAL,"
				+ "'BILL_WATER' REAL," + "'BILL_ELECTRICITY' REAL," + "'BILL_GAS' REAL,"
				+ "'STATUS' INTEGER);");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'"
				+ TABLENAME + "'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Measurement entity) {
		// Clearing first matters because a nullable field that is null below is simply not bound.
		// Without this reset, a reused statement would keep the previous entity's value at that
		// index instead of NULL.
		stmt.clearBindings();
		// Bind indexes are 1-based, one above the Properties ordinal. The month must not be null,
		// because bindString rejects null and the column is NOT NULL.
		stmt.bindLong(1, entity.getBillId());
		stmt.bindLong(2, entity.getBillTime());
		stmt.bindString(3, entity.getBillMonth());
		stmt.bindLong(4, entity.getBillState());

		Long billPaytime = entity.getBillPaytime();
		if (billPaytime != null) {
			stmt.bindLong(5, billPaytime);
		}

		// Float fees are widened to double for the REAL columns and narrowed back with getFloat
		// when read, so a value such as 12.5f round-trips unchanged.
		Float rateFeeOfOwners = entity.getBillCondofee();
		if (rateFeeOfOwners != null) {
			stmt.bindDouble(6, rateFeeOfOwners);
		}

		Float manageFee = entity.getBillManage();
		if (manageFee != null) {
			stmt.bindDouble(7, manageFee);
		}

		Float vehicleManageFee = entity.getBillVehicle();
		if (vehicleManageFee != null) {
			stmt.bindDouble(8, vehicleManageFee);
		}

		Float cleaningFee = entity.getBillCleaning();
		if (cleaningFee != null) {
			stmt.bindDouble(9, cleaningFee);
		}

		Float equalizeWaterFee = entity.getBillEqualies();
		if (equalizeWaterFee != null) {
			stmt.bindDouble(10, equalizeWaterFee);
		}

		Float waterFee = entity.getBillWater();
		if (waterFee != null) {
			stmt.bindDouble(11, waterFee);
		}

		Float electricityFee = entity.getBillElectricity();
		if (electricityFee != null) {
			stmt.bindDouble(12, electricityFee);
		}

		Float gasFee = entity.getBillGas();
		if (gasFee != null) {
			stmt.bindDouble(13, gasFee);
		}

		Integer status = entity.getStatus();
		if (status != null) {
			stmt.bindLong(14, status);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.getLong(offset + 0);
	}

	@Override
	public Measurement readEntity(Cursor cursor, int offset) {
		// Cursor positions are offset + ordinal. For a query whose bill_record columns start at
		// position 5, billState is read from column 8 and billGas from column 17. Nullable columns
		// are tested with isNull first because the primitive getters cannot return null.
		Measurement entity = new Measurement(
				cursor.getLong(offset + 0), // bill_id
				cursor.getLong(offset + 1), // bill_time
				cursor.getString(offset + 2), // bill_month
				cursor.getInt(offset + 3), // bill_state
				cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // bill_paytime
				cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // bill_condofee
				cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // bill_manage
				cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // bill_vehicle
				cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // bill_cleaning
				cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // bill_equalies
				cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // bill_water
				cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // bill_electricity
				cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // bill_gas
				cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13) // status
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Measurement entity, int offset) {
		// Refreshes an existing instance in place, using the same offsets as the constructor path.
		// It overwrites every field and sets nullable ones back to null when their column is NULL.
		entity.setBillId(cursor.getLong(offset + 0));
		entity.setBillTime(cursor.getLong(offset + 1));
		entity.setBillMonth(cursor.getString(offset + 2));
		entity.setBillState(cursor.getInt(offset + 3));
		entity.setBillPaytime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
		entity.setBillCondofee(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
		entity.setBillManage(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
		entity.setBillVehicle(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
		entity.setBillCleaning(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
		entity.setBillEqualies(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
		entity.setBillWater(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
		entity.setBillElectricity(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
		entity.setBillGas(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
		entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
	}

	@Override
	protected Long updateKeyAfterInsert(Measurement entity, long rowId) {
		// Copies the row id that SQLite assigned into the entity, so after an insert the object
		// carries the same key that readKey would read.
		entity.setBillId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Measurement entity) {
		// A null entity yields a null key rather than an exception.
		if (entity != null) {
			return entity.getBillId();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		// Returning true tells the base class that Measurement instances may be changed in place,
		// as the three-argument readEntity and updateKeyAfterInsert do through setters.
		return true;
	}
}
