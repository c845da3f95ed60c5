/*
 * Wraps greenDAO's ApartmentFamilyDao, which stores ItemRecord entities keyed by accId, behind a
 * static instance that is created lazily or replaced. Callers insert, replace, delete and look up
 * rows by accId, and construction turns off QueryBuilder logging for the whole process.
 */
package com.fenvinex.ezhan.resident.db.data;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.ApartmentFamilyDao;
import com.fenvinex.ezhan.resident.db.base.ItemRecord;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ApartmentFamilyHelper {

    protected ApartmentFamilyDao dao;
    private static ApartmentFamilyHelper instance = null;

    /**
     * Creates the helper only on the first call; after that, the context argument is ignored.
     */
    public static ApartmentFamilyHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ApartmentFamilyHelper(context);
        }
        return instance;
    }

    /**
     * Always replaces the stored helper with a new one built from this context.
     */
    public static ApartmentFamilyHelper newInstance(Context context) {
        instance = null;
        instance = new ApartmentFamilyHelper(context);
        return instance;
    }

    public ApartmentFamilyHelper(Context context) {
        DaoManager daoManager = DaoManager.getInstance(context);
        dao = daoManager.apartmentFamilyDao;
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    public long insert(ItemRecord data) {
        return dao.insert(data);
    }

    public long insertOrReplace(ItemRecord data) {
        return dao.insertOrReplace(data);
    }

    public void insertInTx(ItemRecord data) {
        dao.insertInTx(data);
    }

    public void insertOrReplaceAll(Iterable<ItemRecord> entities) {
        dao.insertOrReplaceInTx(entities);
    }

    public void refresh(ItemRecord data) {
        dao.refresh(data);
    }

    /**
     * Deletes rows by accId through a query; ItemRecord objects already loaded stay in greenDAO's
     * identity scope.
     */
    public void deleteById(int id) {
        dao.queryBuilder().where(ApartmentFamilyDao.Properties.accId.eq(id))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delete(ItemRecord user) {
        dao.delete(user);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    public List<ItemRecord> loadAll() {
        return dao.loadAll();
    }

    /**
     * Every row, highest accId first.
     */
    public List<ItemRecord> loadAllDesc() {
        return dao.queryBuilder().orderDesc(ApartmentFamilyDao.Properties.accId).list();
    }

    /**
     * First row with the given accId, or null when none exists.
     */
    public ItemRecord findById(long accId) {
        List<ItemRecord> list = dao.queryBuilder()
                .where(ApartmentFamilyDao.Properties.accId.eq(accId))
                .list();
        ItemRecord data = null;
        if (list != null && list.size() > 0) {
            data = list.get(0);
        }
        return data;
    }

    /**
     * Counts every row; no status filter is applied to this table.
     */
    public long countAll() {
        return dao.count();
    }
}
