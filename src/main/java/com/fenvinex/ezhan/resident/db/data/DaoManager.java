/*
 * Opens one SQLite database through a greenDAO master and session, and keeps a DAO for every
 * resident table so the helpers in this package can take their DAO from one shared manager.
 * getInstance builds the manager once with DEFAULT_DB_NAME and then reuses it. init builds a new
 * manager for a given file name and replaces the shared reference. Objects that already copied a
 * DAO out of the earlier manager keep using that DAO, so they must be rebuilt after init.
 */
package com.fenvinex.ezhan.resident.db.data;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.AlarmRecordDao;
import com.fenvinex.ezhan.resident.db.base.AlbumRecordDao;
import com.fenvinex.ezhan.resident.db.base.ApartmentFamilyDao;
import com.fenvinex.ezhan.resident.db.base.ArrivedRecordDao;
import com.fenvinex.ezhan.resident.db.base.BillFeeRecordDao;
import com.fenvinex.ezhan.resident.db.base.BillRecordDao;
import com.fenvinex.ezhan.resident.db.base.BulletinDao;
import com.fenvinex.ezhan.resident.db.base.CallRecordDao;
import com.fenvinex.ezhan.resident.db.base.InvitationDao;
import com.fenvinex.ezhan.resident.db.base.InvitationUsageDao;
import com.fenvinex.ezhan.resident.db.base.MonitorDeviceDao;
import com.fenvinex.ezhan.resident.db.base.PhotoFamilyRecordDao;
import com.fenvinex.ezhan.resident.db.base.PhotoSquareRecordDao;
import com.fenvinex.ezhan.resident.db.base.RepairRecordDao;
import com.fenvinex.ezhan.resident.db.base.ResidentDaoMaster;
import com.fenvinex.ezhan.resident.db.base.ResidentDaoSession;
import com.fenvinex.ezhan.resident.db.base.ShowWindowDao;
import com.fenvinex.ezhan.resident.db.base.YellowpageDao;

public class DaoManager {
    /**
     * Shared manager returned by getInstance; it stays null until the first getInstance or init
     * call.
     */
    protected static DaoManager instance;

    /**
     * Read only when getInstance creates the manager, so changing it afterwards has no effect on
     * the existing instance.
     */
    public static String DEFAULT_DB_NAME = "data.db";

    protected ResidentDaoMaster.DropAndRecreateOpenHelper openHelper;
    protected ResidentDaoMaster daoMaster;
    protected ResidentDaoSession daoSession;
    protected AlarmRecordDao alarmRecordDao;
    protected ArrivedRecordDao arrivedRecordDao;
    protected BulletinDao bulletinDao;
    protected CallRecordDao callRecordDao;
    protected InvitationDao invitationDao;
    protected InvitationUsageDao invitationUsageDao;
    protected MonitorDeviceDao monitorDeviceDao;
    protected AlbumRecordDao albumRecordDao;
    protected ShowWindowDao showWindowDao;
    protected RepairRecordDao repairRecordDao;
    protected BillRecordDao billRecordDao;
    protected BillFeeRecordDao billFeeRecordDao;
    protected ApartmentFamilyDao apartmentFamilyDao;
    protected YellowpageDao yellowpageDao;
    protected PhotoFamilyRecordDao photoFamilyRecordDao;
    protected PhotoSquareRecordDao photoSquareRecordDao;
    
    public static DaoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DaoManager(context, DEFAULT_DB_NAME);
        }
        return instance;
    }

    /**
     * Always constructs a fresh manager, even when one exists; for example init(ctx, "a.db")
     * followed by getInstance(ctx) returns the manager for "a.db", not one for DEFAULT_DB_NAME.
     */
    public static DaoManager init(Context context, String name) {
        instance = null;
        instance = new DaoManager(context, name);
        return instance;
    }

    public DaoManager(Context context, String name) {
        this.openHelper = new ResidentDaoMaster.DropAndRecreateOpenHelper(context, name, null);
        // getWritableDatabase opens the file, creating or upgrading it through the open helper
        // when needed, so construction does disk work.
        this.daoMaster = new ResidentDaoMaster(openHelper.getWritableDatabase());
        // A single session serves every DAO below, so all of them work on the same database
        // connection.
        this.daoSession = daoMaster.newSession();
        // Each DAO is fetched once here and stored, so callers reach it as a field instead of
        // asking the session again.
        this.alarmRecordDao = daoSession.getAlarmRecordDao();
        this.arrivedRecordDao = daoSession.getArrivedRecordDao();
        this.bulletinDao = daoSession.getBulletinDao();
        this.callRecordDao = daoSession.getCallRecordDao();
        this.invitationDao = daoSession.getInvitationDao();
        //邀请使用记录
        this.invitationUsageDao = daoSession.getInvitationUsageDao();
        //我的监控设备
        this.monitorDeviceDao = daoSession.getMonitorDeviceDao();
        //我的相册
        this.albumRecordDao = daoSession.getAlbumRecordDao();
        //橱窗
        this.showWindowDao = daoSession.getShowWindowDao();
        //维修
        this.repairRecordDao = daoSession.getRepairRecordDao();
        //缴费账单
        this.billRecordDao = daoSession.getBillRecordDao();
        //缴费项
        this.billFeeRecordDao = daoSession.getBillFeeRecordDao();
        //小区门牌号信息
        this.apartmentFamilyDao = daoSession.getApartmentFamilyDao();
        //服务指南
        this.yellowpageDao = daoSession.getYellowpageDao();
        //相册
        this.photoFamilyRecordDao = daoSession.getPhotoFamilyRecordDao(); //家庭相册
        this.photoSquareRecordDao =  daoSession.getPhotoSquareRecordDao(); //广场相册
    }
}
