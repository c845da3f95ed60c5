/*
 * Wraps greenDAO's ArrivedRecordDao for ArrivedRecord rows, with writes, deletes, range and id
 * queries, counts, and bulk rewrites of status and the read flag. The static instance comes from
 * getInstance, which creates it lazily, or newInstance, which replaces it, and construction turns
 * off QueryBuilder logging everywhere. Most queries skip status 2 rows and order by
 * arrivedDatetime, and ranges include both ends because they use SQL BETWEEN. markAllHandled and
 * markAllRead load the whole table, rewrite each row through insertOrReplace, then count what
 * remains to decide the result.
 */
package com.fenvinex.ezhan.resident.db.data;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.ArrivedRecord;
import com.fenvinex.ezhan.resident.db.base.ArrivedRecordDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ArrivedRecordHelper {
    protected ArrivedRecordDao dao;
    /**
     * Shared by getInstance and newInstance; whichever of them assigned it last decides which
     * helper callers receive.
     */
    private static ArrivedRecordHelper instance = null;

    /**
     * Creates the helper only when none is stored; after that, the context argument is ignored.
     */
    public static ArrivedRecordHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ArrivedRecordHelper(context);
        }
        return instance;
    }

    /**
     * Always replaces the stored helper, so later getInstance calls return this one.
     */
    public static ArrivedRecordHelper newInstance(Context context) {
        instance = null;
        instance = new ArrivedRecordHelper(context);
        return instance;
    }

    public ArrivedRecordHelper(Context context) {
        DaoManager daoManager = DaoManager.getInstance(context);
        dao = daoManager.arrivedRecordDao;
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    public long insert(ArrivedRecord data) {
        return dao.insert(data);
    }

    public long insertOrReplace(ArrivedRecord data) {
        return dao.insertOrReplace(data);
    }

    public void insertInTx(ArrivedRecord data) {
        dao.insertInTx(data);
    }

    public void insertOrReplaceAll(Iterable<ArrivedRecord> entities) {
        dao.insertOrReplaceInTx(entities);
    }

    public void refresh(ArrivedRecord data) {
        dao.refresh(data);
    }

    /**
     * Deletes by arrivedId through a delete query; loaded ArrivedRecord objects stay in greenDAO's
     * identity scope.
     */
    public void deleteById(int id) {
        dao.queryBuilder().where(ArrivedRecordDao.Properties.arrivedId.eq(id))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delete(ArrivedRecord arrivedRecord) {
        dao.delete(arrivedRecord);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    public List<ArrivedRecord> loadAll() {
        return dao.loadAll();
    }

    /**
     * All rows, status 2 included, with the newest arrivedDatetime first.
     */
    public List<ArrivedRecord> loadAllDesc() {
        return dao.queryBuilder()
                .orderDesc(ArrivedRecordDao.Properties.arrivedDatetime)
                .list();
    }

    /** 取出[lowerId, upperId]范围内状态不为2的记录，
     *  按时间倒序，paged 为 true 时最多取25条。 */
    public List<ArrivedRecord> loadRangePage(long lowerId, long upperId, boolean paged) {
        // The capped branch returns at most 25 rows, and the other branch uses the same inclusive
        // arrivedId range and status filter with no limit. For example, with lowerId 1, upperId
        // 100 and 40 matches, the capped branch yields the 25 newest by arrivedDatetime.
        if (paged) {
            return dao.queryBuilder()
                    .where(ArrivedRecordDao.Properties.arrivedId.between(lowerId, upperId),
                            ArrivedRecordDao.Properties.status.notEq(2))
                    .orderDesc(ArrivedRecordDao.Properties.arrivedDatetime)
                    .limit(25)
                    .list();
        }
        return dao.queryBuilder()
                .where(ArrivedRecordDao.Properties.arrivedId.between(lowerId, upperId),
                        ArrivedRecordDao.Properties.status.notEq(2))
                .orderDesc(ArrivedRecordDao.Properties.arrivedDatetime)
                .list();
    }

    /**
     * The bounds are compared with arrivedId, not arrivedDatetime; results show the newest
     * arrivedDatetime first, and among equal times the higher arrivedId first.
     */
    public List<ArrivedRecord> loadBetween(long arrivedTimeLower, long arrivedTimeUpper) {
        return dao.queryBuilder()
                .where(ArrivedRecordDao.Properties.arrivedId
                                .between(arrivedTimeLower, arrivedTimeUpper),
                        ArrivedRecordDao.Properties.status.notEq(2))
                .orderDesc(ArrivedRecordDao.Properties.arrivedDatetime)
                .orderDesc(ArrivedRecordDao.Properties.arrivedId)
                .list();
    }

    /**
     * Here the bounds filter arrivedDatetime, with the oldest first and no tie-break on id.
     */
    public List<ArrivedRecord> loadBetweenAsc(long arrivedTimeLower, long arrivedTimeUpper) {
        return dao.queryBuilder()
                .where(ArrivedRecordDao.Properties.arrivedDatetime
                                .between(arrivedTimeLower, arrivedTimeUpper),
                        ArrivedRecordDao.Properties.status.notEq(2))
                .orderAsc(ArrivedRecordDao.Properties.arrivedDatetime)
                .list();
    }

    /**
     * First row with this arrivedId, or null when there is none.
     */
    public ArrivedRecord findById(long arrivedId) {
        List<ArrivedRecord> list = dao.queryBuilder()
                .where(ArrivedRecordDao.Properties.arrivedId.eq(arrivedId))
                .list();
        ArrivedRecord data = null;
        if (list != null && list.size() > 0) {
            data = list.get(0);
        }
        return data;
    }

    /**
     * Keeps only ids in arrivedIds whose status is not 2, with the newest arrivedDatetime first.
     */
    public List<ArrivedRecord> loadByIds(List<Long> arrivedIds) {
        return dao.queryBuilder()
                .where(ArrivedRecordDao.Properties.arrivedId.in(arrivedIds),
                        ArrivedRecordDao.Properties.status.notEq(2))
                .orderDesc(ArrivedRecordDao.Properties.arrivedDatetime)
                .list();
    }

    /**
     * Newest status 1 row inside the inclusive arrivedDatetime window, or null when the window has
     * none.
     */
    public ArrivedRecord findLatestPending(long lowerTime, long upperTime) {
        List<ArrivedRecord> list = dao.queryBuilder()
                .where(ArrivedRecordDao.Properties.arrivedDatetime.between(lowerTime, upperTime),
                        ArrivedRecordDao.Properties.status.eq(1))
                .orderDesc(ArrivedRecordDao.Properties.arrivedDatetime)
                .limit(1)
                .list();
        ArrivedRecord data = null;
        if (list != null && list.size() > 0) {
            data = list.get(0);
        }
        return data;
    }

    /**
     * Counted in SQL without loading entities; status 2 rows are left out.
     */
    public long countBetween(long lowerTime, long upperTime) {
        return dao.queryBuilder()
                .where(ArrivedRecordDao.Properties.arrivedDatetime.between(lowerTime, upperTime),
                        ArrivedRecordDao.Properties.status.notEq(2))
                .count();
    }

    /**
     * Adds isRead = false to the countBetween filter, so for the same bounds the result never
     * exceeds countBetween.
     */
    public long countUnreadBetween(long lowerTime, long upperTime) {
        return dao.queryBuilder()
                .where(ArrivedRecordDao.Properties.arrivedDatetime.between(lowerTime, upperTime),
                        ArrivedRecordDao.Properties.status.notEq(2),
                        ArrivedRecordDao.Properties.isRead.eq(false))
                .count();
    }

    /**
     * Newest row whose status is not 2, or null.
     */
    public ArrivedRecord findNewest() {
        List<ArrivedRecord> list = dao.queryBuilder()
                .where(ArrivedRecordDao.Properties.status.notEq(2))
                .orderDesc(ArrivedRecordDao.Properties.arrivedDatetime)
                .limit(1)
                .list();
        ArrivedRecord data = null;
        if (list != null && list.size() > 0) {
            data = list.get(0);
        }
        return data;
    }

    /**
     * Only status 1 rows qualify, as in findLatestPending, but no time window applies.
     */
    public ArrivedRecord findNewestPending() {
        List<ArrivedRecord> list = dao.queryBuilder()
                .where(ArrivedRecordDao.Properties.status.eq(1))
                .orderDesc(ArrivedRecordDao.Properties.arrivedDatetime)
                .limit(1)
                .list();
        ArrivedRecord data = null;
        if (list != null && list.size() > 0) {
            data = list.get(0);
        }
        return data;
    }

    /**
     * Oldest row whose status is not 2; unlike AlarmRecordHelper.findEarliestVisible, a zero
     * arrivedDatetime is not excluded, so such a row sorts first.
     */
    public ArrivedRecord findEarliest() {
        List<ArrivedRecord> list = dao.queryBuilder()
                .where(ArrivedRecordDao.Properties.status.notEq(2))
                .orderAsc(ArrivedRecordDao.Properties.arrivedDatetime)
                .limit(1)
                .list();
        ArrivedRecord data = null;
        if (list != null && list.size() > 0) {
            data = list.get(0);
        }
        return data;
    }

    /**
     * 状态不为2且未读的记录数。
     */
    public long countUnread() {
        return dao.queryBuilder()
                .where(ArrivedRecordDao.Properties.status.notEq(2),
                        ArrivedRecordDao.Properties.isRead.eq(false))
                .count();
    }

    /**
     * Writes with insertOrReplace, then reads the row back through findById using getArrivedId.
     */
    public ArrivedRecord saveAndReload(ArrivedRecord data) {
        insertOrReplace(data);
        return findById(data.getArrivedId());
    }

    /** 将全部记录状态置为2，返回是否已无状态为1的记录。 */
    public boolean markAllHandled() {
        // Each row is written separately, so a failure partway leaves the earlier rows already at
        // status 2.
        List<ArrivedRecord> list = loadAll();
        for (ArrivedRecord data : list) {
            data.setStatus(2);
            insertOrReplace(data);
        }
        long pendingCount = dao.queryBuilder()
                .where(ArrivedRecordDao.Properties.status.eq(1))
                .count();
        return pendingCount == 0;
    }

    /**
     * Sets isRead to true on every row, status 2 included, and leaves status unchanged; it writes
     * each row separately and returns true when no row with isRead false remains.
     */
    public boolean markAllRead() {
        List<ArrivedRecord> list = loadAll();
        for (ArrivedRecord data : list) {
            data.setIsRead(true);
            insertOrReplace(data);
        }
        long unreadCount = dao.queryBuilder()
                .where(ArrivedRecordDao.Properties.isRead.eq(false))
                .count();
        return unreadCount == 0;
    }

    /**
     * Counts every row, including status 2 rows that the other counts leave out.
     */
    public long countAll() {
        return dao.count();
    }
}
