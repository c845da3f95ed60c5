/*
 * Wraps the greenDAO AlarmRecordDao from DaoManager with insert, delete, lookup and count helpers
 * for AlarmRecord rows. A single static instance is created lazily by getInstance or replaced by
 * newInstance, and every construction turns off QueryBuilder logging. Most list and count queries
 * leave out rows whose status is 2. They order by alarmDatetime and filter on either an alarmId
 * range or an alarmDatetime range. Single-row lookups return null when nothing matches, and
 * saveAndReload and markAllProcessed chain these methods to write rows and then query again.
 */
package com.fenvinex.ezhan.resident.db.data;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.AlarmRecord;
import com.fenvinex.ezhan.resident.db.base.AlarmRecordDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class AlarmRecordHelper {
    /**
     * Taken from DaoManager at construction; every method below reads and writes through it.
     */
    protected AlarmRecordDao dao;
    /**
     * Shared by getInstance and newInstance, so whichever of them assigned it last decides which
     * helper callers receive.
     */
    private static AlarmRecordHelper instance = null;

    /**
     * Always builds a fresh helper and stores it, so later getInstance calls return this one
     * instead of any earlier instance.
     */
    public static AlarmRecordHelper newInstance(Context context) {
        instance = null;
        instance = new AlarmRecordHelper(context);
        return instance;
    }

    /**
     * Builds the helper only when none is stored; once one exists, the context argument is
     * ignored.
     */
    public static AlarmRecordHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmRecordHelper(context);
        }
        return instance;
    }

    public AlarmRecordHelper(Context context) {
        DaoManager daoManager = DaoManager.getInstance(context);
        dao = daoManager.alarmRecordDao;
        // These are static flags on greenDAO's QueryBuilder, so setting them turns off SQL and
        // value logging for every DAO in the process, not just this one.
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    public long insert(AlarmRecord data) {
        return dao.insert(data);
    }

    /**
     * An existing row with the same key is overwritten rather than rejected; the returned value is
     * the row id from greenDAO.
     */
    public long insertOrReplace(AlarmRecord data) {
        return dao.insertOrReplace(data);
    }

    public void insertInTx(AlarmRecord data) {
        dao.insertInTx(data);
    }

    /**
     * Writes the whole iterable in one transaction, so a failure rolls back every row in the
     * batch.
     */
    public void insertOrReplaceAll(Iterable<AlarmRecord> entities) {
        dao.insertOrReplaceInTx(entities);
    }

    public void refresh(AlarmRecord data) {
        dao.refresh(data);
    }

    /**
     * Deletes by alarmId through a delete query; entities already loaded stay in greenDAO's
     * identity scope.
     */
    public void deleteById(int id) {
        dao.queryBuilder().where(AlarmRecordDao.Properties.alarmId.eq(id))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delete(AlarmRecord alarmRecord) {
        dao.delete(alarmRecord);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    public List<AlarmRecord> loadAll() {
        return dao.loadAll();
    }

    /**
     * 返回状态不为2的记录，按时间倒序。
     */
    public List<AlarmRecord> loadVisibleDesc() {
        return dao.queryBuilder()
                .where(AlarmRecordDao.Properties.status.notEq(2))
                .orderDesc(AlarmRecordDao.Properties.alarmDatetime)
                .list();
    }

    /**
     * Same filter as loadVisibleDesc, but the oldest alarmDatetime comes first.
     */
    public List<AlarmRecord> loadVisibleAsc() {
        return dao.queryBuilder()
                .where(AlarmRecordDao.Properties.status.notEq(2))
                .orderAsc(AlarmRecordDao.Properties.alarmDatetime)
                .list();
    }

    /** 取出[lowerId, upperId]范围内按时间倒序的状态不为2的记录，
     *  limitPageSize 为 true 时最多取25条。 */
    public List<AlarmRecord> loadRangePage(long lowerId, long upperId, boolean limitPageSize) {
        // Both branches use the same alarmId range and status filter, and only the 25-row cap
        // differs. BETWEEN includes both ends, so with lowerId 10 and upperId 20, rows 10 and 20
        // both qualify.
        if (limitPageSize) {
            return dao.queryBuilder()
                    .where(AlarmRecordDao.Properties.alarmId.between(lowerId, upperId),
                            AlarmRecordDao.Properties.status.notEq(2))
                    .orderDesc(AlarmRecordDao.Properties.alarmDatetime)
                    .limit(25)
                    .list();
        } else {
            return dao.queryBuilder()
                    .where(AlarmRecordDao.Properties.alarmId.between(lowerId, upperId),
                            AlarmRecordDao.Properties.status.notEq(2))
                    .orderDesc(AlarmRecordDao.Properties.alarmDatetime)
                    .list();
        }
    }

    /**
     * The bounds are compared with alarmDatetime, not alarmId; equal times are ordered by
     * ascending alarmId so the order is repeatable.
     */
    public List<AlarmRecord> loadBetween(long alarmIdLower, long alarmIdUpper) {
        return dao.queryBuilder()
                .where(AlarmRecordDao.Properties.alarmDatetime
                                .between(alarmIdLower, alarmIdUpper),
                        AlarmRecordDao.Properties.status.notEq(2))
                .orderAsc(AlarmRecordDao.Properties.alarmDatetime)
                .orderAsc(AlarmRecordDao.Properties.alarmId)
                .list();
    }

    /**
     * Returns the first row with this alarmId, or null when there is none, so callers must check
     * for null.
     */
    public AlarmRecord findById(long alarmId) {
        List<AlarmRecord> list = dao.queryBuilder()
                .where(AlarmRecordDao.Properties.alarmId.eq(alarmId))
                .list();
        AlarmRecord data = null;
        if (list != null && list.size() > 0) {
            data = list.get(0);
        }
        return data;
    }

    /**
     * Keeps only ids in alarmIds whose status is not 2, with the newest alarmDatetime first.
     */
    public List<AlarmRecord> loadByIds(List<Long> alarmIds) {
        return dao.queryBuilder()
                .where(AlarmRecordDao.Properties.alarmId.in(alarmIds),
                        AlarmRecordDao.Properties.status.notEq(2))
                .orderDesc(AlarmRecordDao.Properties.alarmDatetime)
                .list();
    }

    /**
     * Only status 1 rows inside the inclusive alarmDatetime window qualify; descending order with
     * limit(1) yields the newest of them, or null.
     */
    public AlarmRecord findLatestPending(long createTimeLower, long createTimeUpper) {
        List<AlarmRecord> list = dao.queryBuilder()
                .where(AlarmRecordDao.Properties.alarmDatetime.between(createTimeLower, createTimeUpper),
                        AlarmRecordDao.Properties.status.eq(1))
                .orderDesc(AlarmRecordDao.Properties.alarmDatetime)
                .limit(1)
                .list();
        AlarmRecord data = null;
        if (list != null && list.size() > 0) {
            data = list.get(0);
        }
        return data;
    }

    /**
     * Counted in SQL without loading entities; the window includes both bounds.
     */
    public long countBetween(long createTimeLower, long createTimeUpper) {
        return dao.queryBuilder()
                .where(AlarmRecordDao.Properties.alarmDatetime.between(createTimeLower, createTimeUpper),
                        AlarmRecordDao.Properties.status.notEq(2))
                .count();
    }

    /**
     * Adds isRead = false to the countBetween filter, so for the same bounds the result never
     * exceeds countBetween.
     */
    public long countUnreadBetween(long createTimeLower, long createTimeUpper) {
        return dao.queryBuilder()
                .where(AlarmRecordDao.Properties.alarmDatetime.between(createTimeLower, createTimeUpper),
                        AlarmRecordDao.Properties.status.notEq(2),
                        AlarmRecordDao.Properties.isRead.eq(false))
                .count();
    }

    /**
     * Writes with insertOrReplace, then queries again through findById using the record's
     * getAlarmId, so the caller gets the object read back from the database.
     */
    public AlarmRecord saveAndReload(AlarmRecord data) {
        insertOrReplace(data);
        return findById(data.getAlarmId());
    }

    /**
     * Loads every row, status 2 included, sets each to status 2 and writes each with its own
     * insertOrReplace, with no enclosing transaction; it then returns true when no status 1 row
     * remains.
     */
    public boolean markAllProcessed() {
        List<AlarmRecord> records = loadAll();
        for (AlarmRecord record : records) {
            record.setStatus(2);
            insertOrReplace(record);
        }
        long unprocessedCount = dao.queryBuilder()
                .where(AlarmRecordDao.Properties.status.eq(1))
                .count();
        return (unprocessedCount == 0);
    }

    /**
     * Newest row by alarmDatetime whose status is not 2, or null when no such row exists.
     */
    public AlarmRecord findNewest() {
        List<AlarmRecord> list = dao.queryBuilder()
                .where(AlarmRecordDao.Properties.status.notEq(2))
                .orderDesc(AlarmRecordDao.Properties.alarmDatetime)
                .limit(1)
                .list();
        AlarmRecord data = null;
        if (list != null && list.size() > 0) {
            data = list.get(0);
        }
        return data;
    }

    /**
     * Runs the same query as findNewest, with the empty check written as a conditional expression.
     */
    public AlarmRecord findNewestVisible() {
        List<AlarmRecord> list = dao.queryBuilder()
                .where(AlarmRecordDao.Properties.status.notEq(2))
                .orderDesc(AlarmRecordDao.Properties.alarmDatetime)
                .limit(1)
                .list();
        return (list != null && list.size() > 0) ? list.get(0) : null;
    }

    /**
     * The two where calls are ANDed, so rows with alarmDatetime 0 are dropped before the oldest is
     * taken; a zero timestamp never counts as the earliest.
     */
    public AlarmRecord findEarliestVisible() {
        List<AlarmRecord> list = dao.queryBuilder()
                .where(AlarmRecordDao.Properties.status.notEq(2))
                .where(AlarmRecordDao.Properties.alarmDatetime.notEq(0))
                .orderAsc(AlarmRecordDao.Properties.alarmDatetime)
                .limit(1)
                .list();
        return (list != null && list.size() > 0) ? list.get(0) : null;
    }

    /** 状态不为2且未读的记录数。 */
    public long countUnread() {
        return dao.queryBuilder()
                .where(AlarmRecordDao.Properties.status.notEq(2),
                        AlarmRecordDao.Properties.isRead.eq(false))
                .count();
    }

    /** 记录总数。 */
    public long countAll() {
        // Unlike the count methods above, this also counts rows with status 2.
        return dao.count();
    }
}
