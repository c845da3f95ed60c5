/*
 * Wraps greenDAO's AlbumRecordDao for AlbumRecord rows, providing writes, deletes, per-group
 * queries by status and a status rewrite of all rows. The DAO field is static, so each
 * construction through getInstance, newInstance or the public constructor replaces the DAO seen by
 * all instances. Each construction also runs promoteState4To6, so rows with status 4 move to
 * status 6 whenever a helper is built. Group queries match on groupId and sort by groupOffset
 * where order matters.
 */
package com.fenvinex.ezhan.resident.db.data;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.AlbumRecord;
import com.fenvinex.ezhan.resident.db.base.AlbumRecordDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class AlbumRecordHelper {
    /**
     * Static, so all instances share it and the latest constructor call sets it.
     */
    protected static AlbumRecordDao dao;
    private static AlbumRecordHelper instance = null;

    public static AlbumRecordHelper newInstance(Context context) {
        instance = null;
        instance = new AlbumRecordHelper(context);
        return instance;
    }

    public static AlbumRecordHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AlbumRecordHelper(context);
        }
        return instance;
    }

    public AlbumRecordHelper(Context context) {
        DaoManager daoManager = DaoManager.getInstance(context);
        dao = daoManager.albumRecordDao;
        // Must follow the dao assignment because it queries through dao; an exception from the
        // database here propagates out of the constructor.
        promoteState4To6();
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    public long insert(AlbumRecord data) {
        return dao.insert(data);
    }

    public long insertOrReplace(AlbumRecord data) {
        return dao.insertOrReplace(data);
    }

    public void insertInTx(AlbumRecord data) {
        dao.insertInTx(data);
    }

    /**
     * Writes everything in one transaction; promoteState4To6 and markAllProcessed use it for their
     * batch writes.
     */
    public void insertOrReplaceAll(Iterable<AlbumRecord> entities) {
        dao.insertOrReplaceInTx(entities);
    }

    public void refresh(AlbumRecord data) {
        dao.refresh(data);
    }

    /**
     * Deletes by albumId through a delete query; already loaded AlbumRecord objects stay in
     * greenDAO's identity scope.
     */
    public void deleteById(int id) {
        dao.queryBuilder().where(AlbumRecordDao.Properties.albumId.eq(id))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delete(AlbumRecord album) {
        dao.delete(album);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    public List<AlbumRecord> loadAll() {
        return dao.loadAll();
    }

    /** 返回状态不为2的记录，按 generalTime 降序、groupOffset 升序。 */
    public List<AlbumRecord> loadVisibleDesc() {
        return dao.queryBuilder()
                .where(AlbumRecordDao.Properties.status.notEq(2))
                .orderDesc(AlbumRecordDao.Properties.generalTime)
                .orderAsc(AlbumRecordDao.Properties.groupOffset)
                .list();
    }

    /** 列出指定组中状态为4的记录。 */
    public List<AlbumRecord> loadByKeyAndState4(String keyGroupId) {
        return dao.queryBuilder()
                .where(AlbumRecordDao.Properties.groupId.eq(keyGroupId),
                        AlbumRecordDao.Properties.status.eq(4))
                .list();
    }

    /**
     * Same as loadByKeyAndState4 but for status 6; no ordering is applied, so row order is
     * whatever the database returns.
     */
    public List<AlbumRecord> loadByKeyAndState6(String keyGroupId) {
        return dao.queryBuilder()
                .where(AlbumRecordDao.Properties.groupId.eq(keyGroupId),
                        AlbumRecordDao.Properties.status.eq(6))
                .list();
    }

    public List<AlbumRecord> loadByKeyAndState5(String keyGroupId) {
        return dao.queryBuilder()
                .where(AlbumRecordDao.Properties.groupId.eq(keyGroupId),
                        AlbumRecordDao.Properties.status.eq(5))
                .list();
    }

    /**
     * Rows of one group whose status is not 2, in ascending groupOffset order.
     */
    public List<AlbumRecord> loadByKeyVisible(String keyGroupId) {
        return dao.queryBuilder()
                .where(AlbumRecordDao.Properties.groupId.eq(keyGroupId),
                        AlbumRecordDao.Properties.status.notEq(2))
                .orderAsc(AlbumRecordDao.Properties.groupOffset)
                .list();
    }

    /**
     * unique() returns null when no row matches and throws greenDAO's DaoException when more than
     * one does.
     */
    public AlbumRecord findById(int serverId) {
        return dao.queryBuilder()
                .where(AlbumRecordDao.Properties.albumId.eq(serverId))
                .unique();
    }

    /** 按 albumId 降序取第一条记录，没有记录时返回 null。 */
    public AlbumRecord findNewest() {
        // Loads every row sorted by descending albumId and keeps only the first, so the whole
        // table is read for one result.
        List<AlbumRecord> list = dao.queryBuilder()
                .orderDesc(AlbumRecordDao.Properties.albumId)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** 把状态为4的记录全部改为6。 */
    public void promoteState4To6() {
        // Statuses are changed in memory and then written in one batch; with no status 4 rows the
        // batch is empty and nothing changes.
        List<AlbumRecord> state4List = dao.queryBuilder()
                .where(AlbumRecordDao.Properties.status.eq(4))
                .list();
        for (AlbumRecord record : state4List) {
            record.setStatus(6);
        }
        insertOrReplaceAll(state4List);
    }

    /** 将全部记录状态置为2，返回是否已无状态为1的记录。 */
    public boolean markAllProcessed() {
        // Loads the whole table and writes it back in one transaction through insertOrReplaceAll,
        // unlike AlarmRecordHelper, which writes row by row.
        List<AlbumRecord> all = loadAll();
        for (AlbumRecord album : all) {
            album.setStatus(2);
        }
        insertOrReplaceAll(all);
        long unprocessedCount = dao.queryBuilder()
                .where(AlbumRecordDao.Properties.status.eq(1))
                .count();
        return unprocessedCount == 0;
    }
}
