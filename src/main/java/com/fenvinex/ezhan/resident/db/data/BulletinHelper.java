/*
 * Wraps the greenDAO BulletinDao from the shared DaoManager with insert, delete and query helpers
 * for bulletin rows, reached through one lazily created static instance. Most reads leave out rows
 * whose status is 2, the value markAllHandled writes, so handling a bulletin hides it from
 * listVisible, listByIds, listVisibleDesc and listBetween. Writes go straight to the DAO.
 * saveAndReload and the two mark methods follow a write with a query, so the caller gets back what
 * the table now holds.
 */
package com.fenvinex.ezhan.resident.db.data;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.Bulletin;
import com.fenvinex.ezhan.resident.db.base.BulletinDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

// 消息表
public class BulletinHelper {
    public long insert(Bulletin param) {
        return dao.insert(param);
    }

    public long insertOrReplace(Bulletin param) {
        return dao.insertOrReplace(param);
    }

    public void insertInTx(Bulletin param) {
        dao.insertInTx(param);
    }

    public void insertOrReplaceAll(Iterable<Bulletin> iterable) {
        dao.insertOrReplaceInTx(iterable);
    }

    public void refresh(Bulletin param) {
        dao.refresh(param);
    }

    /**
     * Deletes through a delete query on bulletinId rather than by entity key, so Bulletin objects
     * already loaded for that id stay in the DAO's identity scope.
     */
    public void deleteById(int param) {
        dao.queryBuilder().where(BulletinDao.Properties.bulletinId.eq(param)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delete(Bulletin param) {
        dao.delete(param);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    public List<Bulletin> listVisible() {
        return dao.queryBuilder()
                .where(BulletinDao.Properties.status.notEq(2))
                .list();
    }

    /**
     * Returns the requested bulletins that are not status 2, highest bulletinId first; ids with no
     * row are simply absent from the result.
     */
    public List<Bulletin> listByIds(List<Long> ids) {
        return dao.queryBuilder()
                .where(BulletinDao.Properties.bulletinId.in(ids),
                        BulletinDao.Properties.status.notEq(2))
                .orderDesc(BulletinDao.Properties.bulletinId).list();
    }

    public List<Bulletin> listVisibleDesc() {
        return dao.queryBuilder()
                .where(BulletinDao.Properties.status.notEq(2))
                .orderDesc(BulletinDao.Properties.bulletinId)
                .list();
    }

    /**
     * The between bounds are inclusive. With limit true only the 25 highest ids are kept: for
     * start 1 and end 100 with 40 visible rows, ids 100 down to the 25th match are returned.
     */
    public List<Bulletin> listBetween(long start, long end, boolean limit) {
        if (limit) {
            return dao.queryBuilder()
                    .where(BulletinDao.Properties.bulletinId.between(start, end),
                            BulletinDao.Properties.status.notEq(2))
                    .orderDesc(BulletinDao.Properties.bulletinId)
                    .limit(25)
                    .list();
        } else {
            return dao.queryBuilder()
                    .where(BulletinDao.Properties.bulletinId.between(start, end),
                            BulletinDao.Properties.status.notEq(2))
                    .orderDesc(BulletinDao.Properties.bulletinId)
                    .list();
        }
    }

    /**
     * Writes first and then reads back by bulletinId, so the result is the stored row as the query
     * returns it, or null if no row has that id.
     */
    public Bulletin saveAndReload(Bulletin param) {
        insertOrReplace(param);
        return findById(param.getBulletinId());
    }

    /**
     * Sets status 2 on every visible bulletin, saving each row with its own insertOrReplace and no
     * shared transaction. The result is true only when no row with status 1 remains; rows with any
     * status other than 1 do not affect it.
     */
    public boolean markAllHandled() {
        for (Bulletin bulletin : listVisible()) {
            bulletin.setStatus(2);
            insertOrReplace(bulletin);
        }
        long count = dao.queryBuilder().where(BulletinDao.Properties.status.eq(1)).count();
        return count == 0;
    }

    /**
     * Marks every visible row read, then counts unread rows that are still visible and returns
     * true when that count is zero. Rows with status 2 are neither updated nor counted.
     */
    public boolean markAllRead() {
        for (Bulletin bulletin : listVisible()) {
            bulletin.setIsRead(true);
            insertOrReplace(bulletin);
        }
        long count = dao.queryBuilder()
                .where(BulletinDao.Properties.isRead.eq(false))
                .where(BulletinDao.Properties.status.notEq(2))
                .count();
        return count == 0;
    }

    /**
     * If several rows share the id, the first row the query returns is used; null means no match.
     */
    public Bulletin findById(long id) {
        List<Bulletin> bulletinList = dao.queryBuilder()
                .where(BulletinDao.Properties.bulletinId.eq(id)).list();

        if (bulletinList != null && bulletinList.size() > 0) {
            return bulletinList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Only status 1 rows qualify, and the one with the highest bulletinId wins. The whole matching
     * list is loaded before the first element is taken.
     */
    public Bulletin findFirstPending() {
        List<Bulletin> result = dao.queryBuilder()
                .where(BulletinDao.Properties.status.eq(1))
                .orderDesc(BulletinDao.Properties.bulletinId)
                .list();
        return result != null && result.size() > 0 ? result.get(0) : null;
    }

    /**
     * A row counts only when both conditions hold: status is 1 and isRead is false.
     */
    public long countPending() {
        return dao.queryBuilder()
                .where(BulletinDao.Properties.status.eq(1),
                        BulletinDao.Properties.isRead.eq(false))
                .count();
    }

    protected BulletinDao dao;
    private static BulletinHelper instance = null;

    public BulletinHelper(Context context) {
        this.dao = DaoManager.getInstance(context).bulletinDao;
        // These are static flags on greenDAO's QueryBuilder, so every helper constructor that sets
        // them switches SQL logging off for all queries in the process.
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    public static BulletinHelper reset(Context appContext) {
        instance = null;
        instance = new BulletinHelper(appContext);
        return instance;
    }

    /**
     * The first call builds the instance from its context. Later calls return that instance and
     * ignore their own context until reset replaces it.
     */
    public static BulletinHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BulletinHelper(context);
        }
        return instance;
    }

    public long count() {
        return dao.count();
    }
}
