/*
 * Stores call records as Notification2 entities through CallRecordDao, taken from the shared
 * DaoManager and reached through one lazily created static instance. Queries filter either on
 * startTime or on callId, and most of them skip rows whose status is 2. Ordering is usually newest
 * startTime first. The count methods and markAllRead track unread rows through isRead.
 */
package com.fenvinex.ezhan.resident.db.data;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.CallRecordDao;
import com.fenvinex.ezhan.resident.db.base.Notification2;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 呼叫记录表
 */
public class CallRecordHelper {
    protected CallRecordDao dao;
    private static CallRecordHelper instance = null;

    public CallRecordHelper(Context context) {
        this.dao = DaoManager.getInstance(context).callRecordDao;
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    public static CallRecordHelper reset(Context appContext) {
        instance = null;
        instance = new CallRecordHelper(appContext);
        return instance;
    }

    /**
     * Built once from the first context passed in. Later calls reuse that instance until reset
     * builds a new one.
     */
    public static CallRecordHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CallRecordHelper(context);
        }
        return instance;
    }

    /**
     * Matches on callId and returns the first hit, or null when none exists.
     */
    public Notification2 findById(long id) {
        List<Notification2> callRecordList = dao.queryBuilder()
                .where(CallRecordDao.Properties.callId.eq(id)).list();

        if (callRecordList != null && callRecordList.size() > 0) {
            return callRecordList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Unlike the other range methods, this one requires status exactly 1 rather than just not 2.
     * limit(1) is applied in SQL, so at most one row is loaded: the latest startTime inside the
     * inclusive range.
     */
    public Notification2 findLatestInRange(long start, long end) {
        List<Notification2> result = dao.queryBuilder()
                .where(CallRecordDao.Properties.startTime.between(start, end),
                        CallRecordDao.Properties.status.eq(1)
                )
                .orderDesc(CallRecordDao.Properties.startTime)
                .limit(1)
                .list();
        return result != null && result.size() > 0 ? result.get(0) : null;
    }

    /**
     * Counts rows whose startTime lies within the inclusive range, whatever their read state, as
     * long as status is not 2.
     */
    public long countInRange(long start, long end) {
        return dao.queryBuilder()
                .where(CallRecordDao.Properties.startTime.between(start, end),
                        CallRecordDao.Properties.status.notEq(2)
                ).count();
    }

    /**
     * Same range and status filter as countInRange, restricted to rows with isRead false.
     */
    public long countUnreadInRange(long start, long end) {
        return dao.queryBuilder()
                .where(CallRecordDao.Properties.startTime.between(start, end),
                        CallRecordDao.Properties.status.notEq(2),
                        CallRecordDao.Properties.isRead.eq(false)
                ).count();
    }

    /**
     * Newest startTime among rows not in status 2, or null when the table has none.
     */
    public Notification2 findLatest() {
        List<Notification2> result = dao.queryBuilder()
                .where(CallRecordDao.Properties.status.notEq(2))
                .orderDesc(CallRecordDao.Properties.startTime)
                .limit(1)
                .list();
        return result != null && result.size() > 0 ? result.get(0) : null;
    }

    /**
     * The range applies to callId, but the order follows startTime. With limit true the 25 rows
     * kept are those with the latest startTime among ids in range, which need not be the 25
     * highest ids.
     */
    public List<Notification2> listRecent(long start, long end, boolean limit) {
        if (limit) {
            return dao.queryBuilder()
                    .where(CallRecordDao.Properties.callId.between(start, end),
                            CallRecordDao.Properties.status.notEq(2))
                    .orderDesc(CallRecordDao.Properties.startTime)
                    .limit(25)
                    .list();
        } else {
            return dao.queryBuilder()
                    .where(CallRecordDao.Properties.callId.between(start, end),
                            CallRecordDao.Properties.status.notEq(2))
                    .orderDesc(CallRecordDao.Properties.startTime)
                    .list();
        }
    }

    /**
     * Sorted by callId descending, unlike the startTime order of the other list methods.
     */
    public List<Notification2> listByIds(List<Long> ids) {
        return dao.queryBuilder()
                .where(CallRecordDao.Properties.callId.in(ids),
                        CallRecordDao.Properties.status.notEq(2))
                .orderDesc(CallRecordDao.Properties.callId).list();
    }

    public long insert(Notification2 record) {
        return dao.insert(record);
    }

    public long insertOrReplace(Notification2 record) {
        return dao.insertOrReplace(record);
    }

    public void insertInTx(Notification2 record) {
        dao.insertInTx(record);
    }

    public void refresh(Notification2 record) {
        dao.refresh(record);
    }

    public void insertOrReplaceAll(Iterable<Notification2> iterable) {
        dao.insertOrReplaceInTx(iterable);
    }

    /**
     * Returns every row, including status 2 rows, in the order the DAO loads them.
     */
    public List<Notification2> listAll() {
        return dao.loadAll();
    }

    /**
     * No ordering is requested, so rows come back in whatever order SQLite yields.
     */
    public List<Notification2> listInRange(long gt, long lt) {
        return dao.queryBuilder()
                .where(CallRecordDao.Properties.startTime.between(gt, lt),
                        CallRecordDao.Properties.status.notEq(2)
                )
                .list();
    }

    /**
     * Filters on the callId range and sorts by startTime descending. callId descending orders rows
     * that share a startTime.
     */
    public List<Notification2> listInRangeOrdered(long gt, long lt) {
        return dao.queryBuilder()
                .where(CallRecordDao.Properties.callId.between(gt, lt),
                        CallRecordDao.Properties.status.notEq(2)
                )
                .orderDesc(CallRecordDao.Properties.startTime)
                .orderDesc(CallRecordDao.Properties.callId)
                .list();
    }

    /**
     * Counts unread rows across all times, skipping status 2.
     */
    public long countUnread() {
        return dao.queryBuilder()
                .where(CallRecordDao.Properties.status.notEq(2),
                        CallRecordDao.Properties.isRead.eq(false)
                ).count();
    }

    /**
     * Marks every row read (setMuted sets isRead). Returns true when no unread row is left.
     */
    public boolean markAllRead() {
        // Iterates all rows, status 2 included, and saves each separately with no shared
        // transaction.
        for (Notification2 notification2 : listAll()) {
            notification2.setMuted(true);
            insertOrReplace(notification2);
        }
        // This count has no status filter, so unread status 2 rows can make the result false even
        // though countUnread ignores them.
        long count = dao.queryBuilder()
                .where(CallRecordDao.Properties.isRead.eq(false)).count();
        return count == 0;
    }
}
