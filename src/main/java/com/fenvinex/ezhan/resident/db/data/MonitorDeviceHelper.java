/*
 * Keeps door device rows in MonitorDeviceDao, keyed by monitorId and also looked up by the string
 * monitorSipNum. The DAO comes from the shared DaoManager, and the helper is reached through one
 * lazily created static instance. The key-based methods read or update the first device whose
 * monitorSipNum matches. The isIncommonUse flag selects devices for listBetweenEnabled and is set
 * through updateEnabledById. resetAllValues and deleteBlankEntries share the single-space
 * monitorLocal value and are meant to run in that order around a resave of current devices.
 */
package com.fenvinex.ezhan.resident.db.data;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.MonitorDevice;
import com.fenvinex.ezhan.resident.db.base.MonitorDeviceDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 门口机表
 */
public class MonitorDeviceHelper {
    public long insert(MonitorDevice param) {
        return dao.insert(param);
    }

    public long insertOrReplace(MonitorDevice param) {
        return dao.insertOrReplace(param);
    }

    public void insertInTx(MonitorDevice param) {
        dao.insertInTx(param);
    }

    public void insertOrReplaceAll(Iterable<MonitorDevice> iterable) {
        dao.insertOrReplaceInTx(iterable);
    }

    public void refresh(MonitorDevice param) {
        dao.refresh(param);
    }

    /**
     * A delete query on monitorId. Loaded MonitorDevice objects for that id stay in the identity
     * scope.
     */
    public void deleteById(int id) {
        dao.queryBuilder().where(MonitorDeviceDao.Properties.monitorId.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delete(MonitorDevice param) {
        dao.delete(param);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    public List<MonitorDevice> listAll() {
        return dao.loadAll();
    }

    /**
     * All devices, highest monitorId first; there is no status column filter in this table's
     * queries.
     */
    public List<MonitorDevice> listDesc() {
        return dao.queryBuilder()
                .orderDesc(MonitorDeviceDao.Properties.monitorId).list();
    }

    /**
     * Inclusive monitorId range with no other filter. limit true keeps the 25 highest ids in the
     * range.
     */
    public List<MonitorDevice> listBetween(long start, long end, boolean limit) {
        if (limit) {
            return dao.queryBuilder()
                    .where(MonitorDeviceDao.Properties.monitorId.between(start, end))
                    .orderDesc(MonitorDeviceDao.Properties.monitorId)
                    .limit(25)
                    .list();
        } else {
            return dao.queryBuilder()
                    .where(MonitorDeviceDao.Properties.monitorId.between(start, end))
                    .orderDesc(MonitorDeviceDao.Properties.monitorId)
                    .list();
        }
    }

    /**
     * Same range as listBetween, but only devices with isIncommonUse true, so 30 devices in range
     * with 10 enabled return just those 10.
     */
    public List<MonitorDevice> listBetweenEnabled(long start, long end, boolean limit) {
        if (limit) {
            return dao.queryBuilder()
                    .where(MonitorDeviceDao.Properties.monitorId.between(start, end),
                            MonitorDeviceDao.Properties.isIncommonUse.eq(true))
                    .orderDesc(MonitorDeviceDao.Properties.monitorId)
                    .limit(25)
                    .list();
        } else {
            return dao.queryBuilder()
                    .where(MonitorDeviceDao.Properties.monitorId.between(start, end),
                            MonitorDeviceDao.Properties.isIncommonUse.eq(true))
                    .orderDesc(MonitorDeviceDao.Properties.monitorId)
                    .list();
        }
    }

    public MonitorDevice findById(long id) {
        List<MonitorDevice> monitorDeviceList = dao.queryBuilder()
                .where(MonitorDeviceDao.Properties.monitorId.eq(id))
                .list();

        if (monitorDeviceList != null && monitorDeviceList.size() > 0) {
            return monitorDeviceList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns -1 when no device has that monitorSipNum, so callers must check for it before using
     * the id.
     */
    public long getIdByKey(String deployId) {
        List<MonitorDevice> monitorDeviceList = dao.queryBuilder()
                .where(MonitorDeviceDao.Properties.monitorSipNum.eq(deployId))
                .list();

        if (monitorDeviceList != null && monitorDeviceList.size() > 0) {
            return monitorDeviceList.get(0).getMonitorId();
        } else {
            return -1;
        }
    }

    /**
     * Sets monitorSnapUrl on the first device with that monitorSipNum and saves it. The updated
     * entity is returned, or null if there is no such device.
     */
    public MonitorDevice updateByKey(String deployId, String snapPath) {
        MonitorDevice monitor = null;
        List<MonitorDevice> monitorDeviceList = dao.queryBuilder()
                .where(MonitorDeviceDao.Properties.monitorSipNum.eq(deployId))
                .list();

        if (monitorDeviceList != null && monitorDeviceList.size() > 0) {
            monitor = monitorDeviceList.get(0);
            monitor.setMonitorSnapUrl(snapPath);
            insertOrReplace(monitor);
        }

        return monitor;
    }

    /**
     * A missing device reads as false, the same answer as a device whose flag is off.
     */
    public boolean isEnabledByKey(String deployId) {
        List<MonitorDevice> monitorDeviceList = dao.queryBuilder()
                .where(MonitorDeviceDao.Properties.monitorSipNum.eq(deployId))
                .list();

        if (monitorDeviceList != null && monitorDeviceList.size() > 0) {
            return monitorDeviceList.get(0).getIncommonUse();
        } else {
            return false;
        }
    }

    /**
     * Updates isIncommonUse for the device with that monitorId and returns it. Returns null
     * without writing when no row matches.
     */
    public MonitorDevice updateEnabledById(long id, boolean used) {
        MonitorDevice monitor = null;
        List<MonitorDevice> monitorDeviceList = dao.queryBuilder()
                .where(MonitorDeviceDao.Properties.monitorId.eq(id))
                .list();

        if (monitorDeviceList != null && monitorDeviceList.size() > 0) {
            monitor = monitorDeviceList.get(0);
            monitor.setIncommonUse(used);
            insertOrReplace(monitor);
        }

        return monitor;
    }

    /**
     * Sets monitorLocal to one space on every device, one save per row. Always returns true,
     * including on an empty table.
     */
    public boolean resetAllValues() {
        List<MonitorDevice> monitorDeviceList = dao.queryBuilder().list();

        if (monitorDeviceList != null && monitorDeviceList.size() > 0) {
            for (int i = 0; i < monitorDeviceList.size(); i++) {
                MonitorDevice device = monitorDeviceList.get(i);
                device.setMonitorLocal(" ");
                insertOrReplace(device);
            }
        }

        return true;
    }

    /**
     * Matches monitorLocal equal to exactly one space, the placeholder that resetAllValues writes
     * and a sync overwrites for every device the server still lists.
     */
    public void deleteBlankEntries() {
        List<MonitorDevice> monitorDeviceList = dao.queryBuilder()
                .where(MonitorDeviceDao.Properties.monitorLocal.eq(" ")).list();

        if (monitorDeviceList != null && monitorDeviceList.size() > 0) {
            for (int i = 0; i < monitorDeviceList.size(); i++) {
                MonitorDevice device = monitorDeviceList.get(i);
                // Each row is deleted by its key through the DAO, one call per device and with no
                // shared transaction.
                dao.delete(device);
            }
        }
    }

    public long count() {
        return dao.count();
    }

    protected MonitorDeviceDao dao;
    private static MonitorDeviceHelper instance = null;

    public MonitorDeviceHelper(Context context) {
        // Every helper assigns the static QueryBuilder log flags below, so creating any of them
        // turns SQL logging off process-wide.
        this.dao = DaoManager.getInstance(context).monitorDeviceDao;
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    public static MonitorDeviceHelper reset(Context appContext) {
        instance = null;
        instance = new MonitorDeviceHelper(appContext);
        return instance;
    }

    /**
     * The context is used only on the first call. reset is the one way to rebind to another
     * context.
     */
    public static MonitorDeviceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MonitorDeviceHelper(context);
        }
        return instance;
    }
}
