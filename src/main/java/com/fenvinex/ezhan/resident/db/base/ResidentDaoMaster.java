/*
 * Builds and versions one greenDAO SQLite database: static helpers create or drop the eighteen
 * tables in a fixed order, an open helper creates them on first open, a drop-and-recreate helper
 * wipes and rebuilds them on a version change, and the master registers each DAO class so
 * newSession can give every session its configuration.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Ties the eighteen DAO classes together for one SQLite database; every DAO must be added in
 * createAllTables, dropAllTables and the constructor alike.
 */
public class ResidentDaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to AbstractDaoMaster; raising it makes existing
     * databases go through onUpgrade, which under DropAndRecreateOpenHelper deletes every cached
     * row.
     */
    public static final int SCHEMA_VERSION = 16;

    /**
     * With ifNotExists true the statements tolerate tables that already exist; onCreate passes
     * false because it runs on a database without these tables.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        MonitorDeviceDao.createTable(db, ifNotExists);
        InvitationDao.createTable(db, ifNotExists);
        InvitationUsageDao.createTable(db, ifNotExists);
        AlarmRecordDao.createTable(db, ifNotExists);
        BulletinDao.createTable(db, ifNotExists);
        CallRecordDao.createTable(db, ifNotExists);
        ArrivedRecordDao.createTable(db, ifNotExists);
        AlbumRecordDao.createTable(db, ifNotExists);
        ShowWindowDao.createTable(db, ifNotExists);
        RepairRecordDao.createTable(db, ifNotExists);
        BillRecordDao.createTable(db, ifNotExists);
        BillFeeRecordDao.createTable(db, ifNotExists);
        ApartmentFamilyDao.createTable(db, ifNotExists);
        YellowpageDao.createTable(db, ifNotExists);
        PhotoFamilyRecordDao.createTable(db, ifNotExists);
        PhotoSquareRecordDao.createTable(db, ifNotExists);
        AccountDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }

    /**
     * onUpgrade passes ifExists true, so a table missing from the old schema does not make the
     * drop fail.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MonitorDeviceDao.dropTable(db, ifExists);
        InvitationDao.dropTable(db, ifExists);
        InvitationUsageDao.dropTable(db, ifExists);
        AlarmRecordDao.dropTable(db, ifExists);
        BulletinDao.dropTable(db, ifExists);
        CallRecordDao.dropTable(db, ifExists);
        ArrivedRecordDao.dropTable(db, ifExists);
        AlbumRecordDao.dropTable(db, ifExists);
        ShowWindowDao.dropTable(db, ifExists);
        RepairRecordDao.dropTable(db, ifExists);
        BillRecordDao.dropTable(db, ifExists);
        BillFeeRecordDao.dropTable(db, ifExists);
        ApartmentFamilyDao.dropTable(db, ifExists);
        YellowpageDao.dropTable(db, ifExists);
        PhotoFamilyRecordDao.dropTable(db, ifExists);
        PhotoSquareRecordDao.dropTable(db, ifExists);
        AccountDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
    }

    /**
     * Left abstract because it supplies onCreate but not onUpgrade, which SQLiteOpenHelper
     * requires of every concrete helper.
     */
    public static abstract class BaseOpenHelper extends SQLiteOpenHelper {

        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade and recreates them. */
    public static class DropAndRecreateOpenHelper extends BaseOpenHelper {

        public DropAndRecreateOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drop must come first: onCreate creates with ifNotExists false and would fail on
            // tables still present. Every cached row is lost on each version change.
            dropAllTables(db, true);
            onCreate(db);
        }

    }

    public ResidentDaoMaster(SQLiteDatabase db) {
        // Registers each DAO class with the base master, which builds one DaoConfig per class into
        // daoConfigMap; ResidentDaoSession looks every class up there, and a class missing here
        // makes that lookup return null and its clone() call throw.
        super(db, SCHEMA_VERSION);
        registerDaoClass(MonitorDeviceDao.class);
        registerDaoClass(InvitationDao.class);
        registerDaoClass(InvitationUsageDao.class);
        registerDaoClass(AlarmRecordDao.class);
        registerDaoClass(BulletinDao.class);
        registerDaoClass(CallRecordDao.class);
        registerDaoClass(ArrivedRecordDao.class);
        registerDaoClass(AlbumRecordDao.class);
        registerDaoClass(ShowWindowDao.class);
        registerDaoClass(RepairRecordDao.class);
        registerDaoClass(BillRecordDao.class);
        registerDaoClass(BillFeeRecordDao.class);
        registerDaoClass(ApartmentFamilyDao.class);
        registerDaoClass(YellowpageDao.class);
        registerDaoClass(PhotoFamilyRecordDao.class);
        registerDaoClass(PhotoSquareRecordDao.class);
        registerDaoClass(AccountDao.class);
        registerDaoClass(UserDao.class);
    }

    public ResidentDaoSession newSession() {
        // Uses the Session identity scope, so within one session loading the same key returns the
        // same entity instance; the overload lets a caller choose another scope type.
        return new ResidentDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public ResidentDaoSession newSession(IdentityScopeType type) {
        return new ResidentDaoSession(db, type, daoConfigMap);
    }

}
