/*
 * Reads and writes the entities handled by ShowWindowDao, typed as CommunityInfo, through the DAO
 * held by the shared DaoManager. One helper is cached in a static field: newInstance replaces it
 * and getInstance reuses it. Reads return all rows, rows ordered by id from highest down, a single
 * row by id, or the row count.
 */
package com.fenvinex.ezhan.resident.db.data;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.CommunityInfo;
import com.fenvinex.ezhan.resident.db.base.ShowWindowDao;
import com.fenvinex.ezhan.resident.db.base.ShowWindowDao.Properties;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 橱窗单表数据操作。
 *
 * 相关SQL语句，请参考: {@link ShowWindowDao} 。
 */
public class ShowWindowHelper {
    private static ShowWindowHelper instance = null;
    protected ShowWindowDao dao;

    public static ShowWindowHelper newInstance(Context context) {
        instance = null;
        instance = new ShowWindowHelper(context);
        return instance;
    }

    public static ShowWindowHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShowWindowHelper(context);
        }
        return instance;
    }

    public ShowWindowHelper(Context context) {
        // The DAO reference is copied here, so a helper built before DaoManager.init keeps the
        // earlier database's DAO until newInstance is called.
        this.dao = DaoManager.getInstance(context).showWindowDao;
        //关闭SQL_LOG
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    //-------------------------------- Insert Operation ---------------------------------//
    public long insert(CommunityInfo record) {
        return this.dao.insert(record);
    }

    public long insertOrReplace(CommunityInfo record) {
        return this.dao.insertOrReplace(record);
    }

    public void insertInTransaction(CommunityInfo record) {
        // A single record still gets its own transaction through the varargs insertInTx.
        this.dao.insertInTx(record);
    }

    public void insertOrReplaceAll(Iterable<CommunityInfo> list) {
        this.dao.insertOrReplaceInTx(list);
    }

    public void refresh(CommunityInfo record) {
        this.dao.refresh(record);
    }

    //-------------------------------- Delete Operation ---------------------------------//
    public void deleteById(long key) {
        QueryBuilder<CommunityInfo> qb = this.dao.queryBuilder();
        // Bulk SQL delete; objects already loaded for this id are not detached from the session.
        qb.where(Properties.id.eq(key)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delete(CommunityInfo record) {
        this.dao.delete(record);
    }

    public void deleteAll() {
        this.dao.deleteAll();
    }

    //-------------------------------- Select Operation ---------------------------------//
    public List<CommunityInfo> loadAll() {
        // loadAll has no ORDER BY, so the row order is whatever the database returns.
        return this.dao.loadAll();
    }

    public List<CommunityInfo> listNewestFirst() {
        QueryBuilder<CommunityInfo> qb = this.dao.queryBuilder();
        List<CommunityInfo> list = qb.orderDesc(Properties.id).list();
        return list;
    }

    public CommunityInfo findById(long key) {
        QueryBuilder<CommunityInfo> qb = this.dao.queryBuilder();
        List<CommunityInfo> list = qb.where(Properties.id.eq(key)).list();
        // The first matching row, or null when no row has this id.
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public long count() {
        return this.dao.count();
    }
}
