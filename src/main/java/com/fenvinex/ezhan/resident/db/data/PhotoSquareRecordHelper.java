/*
 * Reads and writes photo square records through the DAO kept in the shared DaoManager, with one
 * helper cached in a static field. Building a helper looks up the DAO, rewrites every record with
 * status 4 to status 6, and then switches greenDAO's static SQL logging off. Listing queries leave
 * out status 2 and sort by position from highest down. The find methods return the first match or
 * null.
 */
package com.fenvinex.ezhan.resident.db.data;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.PhotoSquareRecord;
import com.fenvinex.ezhan.resident.db.base.PhotoSquareRecordDao;
import com.fenvinex.ezhan.resident.db.base.PhotoSquareRecordDao.Properties;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Iterator;
import java.util.List;

/**
 * 广场相册单表数据操作。
 *
 * 相关SQL语句，请参考: {@link PhotoSquareRecordDao} 。
 */
public class PhotoSquareRecordHelper {
    /**
     * Cached helper; newInstance replaces it, which also reruns the status reset in the
     * constructor.
     */
    private static PhotoSquareRecordHelper instance = null;
    protected PhotoSquareRecordDao dao;

    public static PhotoSquareRecordHelper newInstance(Context context) {
        instance = null;
        instance = new PhotoSquareRecordHelper(context);
        return instance;
    }

    public static PhotoSquareRecordHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoSquareRecordHelper(context);
        }
        return instance;
    }

    public PhotoSquareRecordHelper(Context context) {
        // The DAO must be assigned before the reset below, because resetExpiredStatus queries
        // through it; that reset query runs before logging is turned off.
        this.dao = DaoManager.getInstance(context).photoSquareRecordDao;
        //重置状态为4的记录为6
        resetExpiredStatus();
        
        //关闭SQL_LOG
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    //-------------------------------- Insert Operation ---------------------------------//
    public long insert(PhotoSquareRecord record) {
        return this.dao.insert(record);
    }

    public long insertOrReplace(PhotoSquareRecord record) {
        return this.dao.insertOrReplace(record);
    }

    public void insertInTransaction(PhotoSquareRecord record) {
        this.dao.insertInTx(record);
    }

    public void insertOrReplaceAll(Iterable<PhotoSquareRecord> list) {
        // All records of the iterable are written in one transaction, and an existing row with the
        // same key is replaced.
        this.dao.insertOrReplaceInTx(list);
    }

    public void update(PhotoSquareRecord record) {
        this.dao.update(record);
    }

    public void refresh(PhotoSquareRecord record) {
        this.dao.refresh(record);
    }

    //-------------------------------- Delete Operation ---------------------------------//
    public void deleteById(long key) {
        QueryBuilder<PhotoSquareRecord> qb = this.dao.queryBuilder();
        // Deletes by SQL without detaching entities, so objects already loaded for this id stay in
        // the session's identity scope.
        qb.where(Properties.id.eq(key)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delete(PhotoSquareRecord record) {
        this.dao.delete(record);
    }

    public void deleteAll() {
        this.dao.deleteAll();
    }

    //-------------------------------- Select Operation ---------------------------------//    
    //列出可显示的相片记录
    public List<PhotoSquareRecord> listVisible() {
        QueryBuilder<PhotoSquareRecord> qb = this.dao.queryBuilder();
        // Rows with status 2 are skipped; for example, positions 3, 9 and 5 come back as 9, 5, 3.
        List<PhotoSquareRecord> list = qb.where(Properties.status.notEq(2))
                .orderDesc(Properties.position).list();
        return list;
    }

    //列出可显示的相片记录
    public List<PhotoSquareRecord> listByCode(String code) {
        QueryBuilder<PhotoSquareRecord> qb = this.dao.queryBuilder();
        // Both conditions must hold, so the result is the listVisible rows whose code equals the
        // given one, in the same position order.
        List<PhotoSquareRecord> list = qb.where(Properties.code.eq(code), Properties.status.notEq(2))
                .orderDesc(Properties.position).list();
        return list;
    }

    public PhotoSquareRecord findById(long key) {
        QueryBuilder<PhotoSquareRecord> qb = this.dao.queryBuilder();
        List<PhotoSquareRecord> list = qb.where(Properties.id.eq(key)).list();
        // With no ORDER BY, the row picked when several match is whichever the database returns
        // first.
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public PhotoSquareRecord findByOwnerId(long bizid) {
        QueryBuilder<PhotoSquareRecord> qb = this.dao.queryBuilder();
        List<PhotoSquareRecord> list = qb.where(Properties.bizId.eq(bizid)).list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public PhotoSquareRecord findByName(String name) {
        QueryBuilder<PhotoSquareRecord> qb = this.dao.queryBuilder();
        List<PhotoSquareRecord> list = qb.where(Properties.name.eq(name)).list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public PhotoSquareRecord findByDataId(long pos) {
        QueryBuilder<PhotoSquareRecord> qb = this.dao.queryBuilder();
        List<PhotoSquareRecord> list = qb.where(Properties.position.eq(pos)).list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public PhotoSquareRecord findLatest() {
        QueryBuilder<PhotoSquareRecord> qb = this.dao.queryBuilder();
        // Sorts the whole table by bizId, highest first, and loads every row only to take the
        // first, so cost grows with table size; an empty table gives null.
        List<PhotoSquareRecord> list = qb.orderDesc(Properties.bizId).list(); //最大的Id
        return list.isEmpty() ? null : list.get(0);
    }

    public long count() {
        return this.dao.count();
    }

    /**
     * Loads every record with status 4, sets each to 6 in memory, then writes them back in one
     * transaction; an empty result leaves the table unchanged.
     */
    public void resetExpiredStatus() {
        QueryBuilder<PhotoSquareRecord> qb = this.dao.queryBuilder();
        List<PhotoSquareRecord> list = qb.where(Properties.status.eq(4)).list();
        Iterator<PhotoSquareRecord> iter = list.iterator();
        for (; iter.hasNext();) {
            PhotoSquareRecord record = iter.next();

            record.setStatus(6);
        }
        insertOrReplaceAll(list);
    }
}
