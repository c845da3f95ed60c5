/*
 * Reads and writes the entities handled by YellowpageDao, typed as Announcement, through the DAO
 * held by the shared DaoManager. One helper is cached in a static field, and each construction
 * switches greenDAO's static SQL logging off. Both list queries leave out rows with status 2 and
 * sort by id from lowest up.
 */
package com.fenvinex.ezhan.resident.db.data;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.Announcement;
import com.fenvinex.ezhan.resident.db.base.YellowpageDao;
import com.fenvinex.ezhan.resident.db.base.YellowpageDao.Properties;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 服务指南单表数据操作。
 *
 * 相关SQL语句，请参考: {@link YellowpageDao}。
 */
public class YellowpageHelper {
    private static YellowpageHelper instance = null;
    protected YellowpageDao dao;

    public static YellowpageHelper newInstance(Context context) {
        instance = null;
        instance = new YellowpageHelper(context);
        return instance;
    }

    public static YellowpageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new YellowpageHelper(context);
        }
        return instance;
    }

    public YellowpageHelper(Context context) {
        this.dao = DaoManager.getInstance(context).yellowpageDao;
        //关闭SQL_LOG
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    //-------------------------------- Insert Operation ---------------------------------//
    public long insert(Announcement record) {
        return this.dao.insert(record);
    }

    public long insertOrReplace(Announcement record) {
        return this.dao.insertOrReplace(record);
    }

    public void insertInTransaction(Announcement record) {
        this.dao.insertInTx(record);
    }

    /**
     * The whole iterable is written in one transaction, replacing rows whose key already exists.
     */
    public void insertOrReplaceAll(Iterable<Announcement> list) {
        this.dao.insertOrReplaceInTx(list);
    }

    public void refresh(Announcement record) {
        this.dao.refresh(record);
    }

    //-------------------------------- Delete Operation ---------------------------------//
    public void deleteById(long key) {
        QueryBuilder<Announcement> qb = this.dao.queryBuilder();
        qb.where(Properties.id.eq(key)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delete(Announcement record) {
        this.dao.delete(record);
    }

    public void deleteAll() {
        this.dao.deleteAll();
    }

    //-------------------------------- Select Operation ---------------------------------//
    //列出可显示的记录
    public List<Announcement> listVisible() {
        QueryBuilder<Announcement> qb = this.dao.queryBuilder();
        // Rows with status 2, and rows whose status is NULL, are left out; for example, ids 7, 3
        // and 5 come back as 3, 5, 7.
        List<Announcement> list = qb.where(Properties.status.notEq(2))
                .orderAsc(Properties.id).list();
        return list;
    }

    public List<Announcement> listByIds(List<Long> ids) {
        QueryBuilder<Announcement> qb = this.dao.queryBuilder();
        // Result order follows id, not the order of the given list: ids [9, 2] yield 2 then 9. Ids
        // with no row, or whose status is 2, are simply missing, and a repeated id still yields
        // its row once.
        List<Announcement> list = qb.where(Properties.id.in(ids), Properties.status.notEq(2))
                .orderAsc(Properties.id).list();
        return list;
    }

    public Announcement findById(long key) {
        QueryBuilder<Announcement> qb = this.dao.queryBuilder();
        List<Announcement> list = qb.where(Properties.id.eq(key)).list();
        // Returns the first matching row, or null when no row has this id.
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public long count() {
        return this.dao.count();
    }
}
