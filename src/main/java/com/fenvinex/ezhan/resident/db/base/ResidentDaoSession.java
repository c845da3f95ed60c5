/*
 * Gives one unit of work its own instances of the eighteen DAOs over the master's database. The
 * constructor clones each configuration from the master's shared map, attaches an identity scope
 * of the requested type to the clone, builds the DAO on it with this session as owner, and finally
 * maps each entity class to its DAO so the base session's entity-level calls can find it.
 * clearIdentityScopes empties every per-session cache at once, and the getters hand out the DAOs
 * built here.
 */
package com.fenvinex.ezhan.resident.db.base;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class ResidentDaoSession extends AbstractDaoSession {

    /**
     * Kept after construction only so clearIdentityScopes can reach each cache; these are this
     * session's clones, not the master's entries.
     */
    private final DaoConfig monitorDeviceConfig;
    private final DaoConfig invitationConfig;
    private final DaoConfig invitationUsageConfig;
    private final DaoConfig alarmRecordConfig;
    private final DaoConfig bulletinConfig;
    private final DaoConfig callRecordConfig;
    private final DaoConfig arrivedRecordConfig;
    private final DaoConfig albumRecordConfig;
    private final DaoConfig showWindowConfig;
    private final DaoConfig repairRecordConfig;
    private final DaoConfig billRecordConfig;
    private final DaoConfig billFeeRecordConfig;
    private final DaoConfig apartmentFamilyConfig;
    private final DaoConfig yellowpageConfig;
    private final DaoConfig photoFamilyRecordConfig;
    private final DaoConfig photoSquareRecordConfig;
    private final DaoConfig accountConfig;
    private final DaoConfig userConfig;

    /**
     * Created once in the constructor, so each getter returns the same instance for the life of
     * the session.
     */
    private final MonitorDeviceDao monitorDeviceDao;
    private final InvitationDao invitationDao;
    private final InvitationUsageDao invitationUsageDao;
    private final AlarmRecordDao alarmRecordDao;
    private final BulletinDao bulletinDao;
    private final CallRecordDao callRecordDao;
    private final ArrivedRecordDao arrivedRecordDao;
    private final AlbumRecordDao albumRecordDao;
    private final ShowWindowDao showWindowDao;
    private final RepairRecordDao repairRecordDao;
    private final BillRecordDao billRecordDao;
    private final BillFeeRecordDao billFeeRecordDao;
    private final ApartmentFamilyDao apartmentFamilyDao;
    private final YellowpageDao yellowpageDao;
    private final PhotoFamilyRecordDao photoFamilyRecordDao;
    private final PhotoSquareRecordDao photoSquareRecordDao;
    private final AccountDao accountDao;
    private final UserDao userDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below, as ResidentDaoMaster
     * registers them; a missing key makes get return null and clone throw NullPointerException.
     * The same scope type applies to all eighteen configurations.
     */
    public ResidentDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps db, and every DAO built below works on that same database.
        super(db);

        // Cloning first means the identity scope set on the next line belongs to this session
        // alone; without it, sessions would install scopes on the master's shared configuration
        // and overwrite each other's caches.
        monitorDeviceConfig = daoConfigMap.get(MonitorDeviceDao.class).clone();
        // With IdentityScopeType.Session the config gets a cache keyed by primary key; with None
        // greenDAO leaves the scope null.
        monitorDeviceConfig.initIdentityScope(type);

        invitationConfig = daoConfigMap.get(InvitationDao.class).clone();
        invitationConfig.initIdentityScope(type);

        invitationUsageConfig = daoConfigMap.get(InvitationUsageDao.class).clone();
        invitationUsageConfig.initIdentityScope(type);

        alarmRecordConfig = daoConfigMap.get(AlarmRecordDao.class).clone();
        alarmRecordConfig.initIdentityScope(type);

        bulletinConfig = daoConfigMap.get(BulletinDao.class).clone();
        bulletinConfig.initIdentityScope(type);

        callRecordConfig = daoConfigMap.get(CallRecordDao.class).clone();
        callRecordConfig.initIdentityScope(type);

        arrivedRecordConfig = daoConfigMap.get(ArrivedRecordDao.class).clone();
        arrivedRecordConfig.initIdentityScope(type);

        albumRecordConfig = daoConfigMap.get(AlbumRecordDao.class).clone();
        albumRecordConfig.initIdentityScope(type);

        showWindowConfig = daoConfigMap.get(ShowWindowDao.class).clone();
        showWindowConfig.initIdentityScope(type);

        repairRecordConfig = daoConfigMap.get(RepairRecordDao.class).clone();
        repairRecordConfig.initIdentityScope(type);

        billRecordConfig = daoConfigMap.get(BillRecordDao.class).clone();
        billRecordConfig.initIdentityScope(type);

        billFeeRecordConfig = daoConfigMap.get(BillFeeRecordDao.class).clone();
        billFeeRecordConfig.initIdentityScope(type);

        apartmentFamilyConfig = daoConfigMap.get(ApartmentFamilyDao.class).clone();
        apartmentFamilyConfig.initIdentityScope(type);

        yellowpageConfig = daoConfigMap.get(YellowpageDao.class).clone();
        yellowpageConfig.initIdentityScope(type);

        photoFamilyRecordConfig = daoConfigMap.get(PhotoFamilyRecordDao.class).clone();
        photoFamilyRecordConfig.initIdentityScope(type);

        photoSquareRecordConfig = daoConfigMap.get(PhotoSquareRecordDao.class).clone();
        photoSquareRecordConfig.initIdentityScope(type);

        accountConfig = daoConfigMap.get(AccountDao.class).clone();
        accountConfig.initIdentityScope(type);

        userConfig = daoConfigMap.get(UserDao.class).clone();
        userConfig.initIdentityScope(type);

        // All configurations are scoped before any DAO is built because a greenDAO DAO takes its
        // identity scope from the config when constructed; building first would leave that DAO
        // without the cache.
        monitorDeviceDao = new MonitorDeviceDao(monitorDeviceConfig, this);
        invitationDao = new InvitationDao(invitationConfig, this);
        invitationUsageDao = new InvitationUsageDao(invitationUsageConfig, this);
        alarmRecordDao = new AlarmRecordDao(alarmRecordConfig, this);
        bulletinDao = new BulletinDao(bulletinConfig, this);
        callRecordDao = new CallRecordDao(callRecordConfig, this);
        arrivedRecordDao = new ArrivedRecordDao(arrivedRecordConfig, this);
        albumRecordDao = new AlbumRecordDao(albumRecordConfig, this);
        showWindowDao = new ShowWindowDao(showWindowConfig, this);
        repairRecordDao = new RepairRecordDao(repairRecordConfig, this);
        billRecordDao = new BillRecordDao(billRecordConfig, this);
        billFeeRecordDao = new BillFeeRecordDao(billFeeRecordConfig, this);
        apartmentFamilyDao = new ApartmentFamilyDao(apartmentFamilyConfig, this);
        yellowpageDao = new YellowpageDao(yellowpageConfig, this);
        photoFamilyRecordDao = new PhotoFamilyRecordDao(photoFamilyRecordConfig, this);
        photoSquareRecordDao = new PhotoSquareRecordDao(photoSquareRecordConfig, this);
        accountDao = new AccountDao(accountConfig, this);
        userDao = new UserDao(userConfig, this);

        // The base session looks the DAO up by the entity's exact class, so a PhotoFamilyRecord
        // and a PhotoSquareRecord each reach their own DAO while a plain PhotoRecord has no entry
        // and is rejected by entity-level calls.
        registerDao(MonitorDevice.class, monitorDeviceDao);
        registerDao(Invitation.class, invitationDao);
        registerDao(InvitationUsage.class, invitationUsageDao);
        registerDao(AlarmRecord.class, alarmRecordDao);
        registerDao(Bulletin.class, bulletinDao);
        // Several pairings do not follow the DAO names (Notification2 to callRecordDao,
        // CommunityInfo to showWindowDao, Measurement to billRecordDao, ChartPoint to
        // billFeeRecordDao, ItemRecord to apartmentFamilyDao, Announcement to yellowpageDao);
        // entity-level calls follow this table, not the names.
        registerDao(Notification2.class, callRecordDao);
        registerDao(ArrivedRecord.class, arrivedRecordDao);
        registerDao(AlbumRecord.class, albumRecordDao);
        registerDao(CommunityInfo.class, showWindowDao);
        registerDao(RepairRecord.class, repairRecordDao);
        registerDao(Measurement.class, billRecordDao);
        registerDao(ChartPoint.class, billFeeRecordDao);
        registerDao(ItemRecord.class, apartmentFamilyDao);
        registerDao(Announcement.class, yellowpageDao);
        registerDao(PhotoFamilyRecord.class, photoFamilyRecordDao);
        registerDao(PhotoSquareRecord.class, photoSquareRecordDao);
        registerDao(Account.class, accountDao);
        registerDao(User.class, userDao);
    }
    
    /**
     * Empties all eighteen caches, so later loads read rows from the database again and return
     * fresh instances; entities already handed out are not changed. Each scope must exist, so this
     * needs a session created with a caching scope type rather than IdentityScopeType.None.
     */
    public void clearIdentityScopes() {
        monitorDeviceConfig.getIdentityScope().clear();
        invitationConfig.getIdentityScope().clear();
        invitationUsageConfig.getIdentityScope().clear();
        alarmRecordConfig.getIdentityScope().clear();
        bulletinConfig.getIdentityScope().clear();
        callRecordConfig.getIdentityScope().clear();
        arrivedRecordConfig.getIdentityScope().clear();
        albumRecordConfig.getIdentityScope().clear();
        showWindowConfig.getIdentityScope().clear();
        repairRecordConfig.getIdentityScope().clear();
        billRecordConfig.getIdentityScope().clear();
        billFeeRecordConfig.getIdentityScope().clear();
        apartmentFamilyConfig.getIdentityScope().clear();
        yellowpageConfig.getIdentityScope().clear();
        photoFamilyRecordConfig.getIdentityScope().clear();
        photoSquareRecordConfig.getIdentityScope().clear();
        accountConfig.getIdentityScope().clear();
        userConfig.getIdentityScope().clear();
    }

    /**
     * Returns the DAO built in the constructor; it shares this session's identity scope and
     * database.
     */
    public MonitorDeviceDao getMonitorDeviceDao() {
        return monitorDeviceDao;
    }

    public InvitationDao getInvitationDao() {
        return invitationDao;
    }

    public InvitationUsageDao getInvitationUsageDao() {
        return invitationUsageDao;
    }

    public AlarmRecordDao getAlarmRecordDao() {
        return alarmRecordDao;
    }

    public BulletinDao getBulletinDao() {
        return bulletinDao;
    }

    /**
     * The DAO registered above for Notification2 entities.
     */
    public CallRecordDao getCallRecordDao() {
        return callRecordDao;
    }

    public ArrivedRecordDao getArrivedRecordDao() {
        return arrivedRecordDao;
    }

    public AlbumRecordDao getAlbumRecordDao() {
        return albumRecordDao;
    }

    /**
     * Serves CommunityInfo entities, per the registration above.
     */
    public ShowWindowDao getShowWindowDao() {
        return showWindowDao;
    }

    public RepairRecordDao getRepairRecordDao() {
        return repairRecordDao;
    }

    /**
     * Serves Measurement entities, per the registration above.
     */
    public BillRecordDao getBillRecordDao() {
        return billRecordDao;
    }

    public BillFeeRecordDao getBillFeeRecordDao() {
        return billFeeRecordDao;
    }

    public ApartmentFamilyDao getApartmentFamilyDao() {
        return apartmentFamilyDao;
    }

    public YellowpageDao getYellowpageDao() {
        return yellowpageDao;
    }

    public PhotoFamilyRecordDao getPhotoFamilyRecordDao() {
        return photoFamilyRecordDao;
    }

    public PhotoSquareRecordDao getPhotoSquareRecordDao() {
        return photoSquareRecordDao;
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
