/*
 * Wraps greenDAO's BillRecordDao, whose entity type is Measurement and whose rows are keyed by
 * billId. The list methods exclude status 2 rows and sort by ascending billId, while findById and
 * countAll see every row. Construction through getInstance or newInstance fetches the DAO from
 * DaoManager and turns off QueryBuilder logging for the process.
 */
package com.fenvinex.ezhan.resident.db.data;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.BillRecordDao;
import com.fenvinex.ezhan.resident.db.base.Measurement;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class BillRecordHelper {
    /**
     * Shared by getInstance and newInstance; whichever of them assigned it last decides which
     * helper callers receive.
     */
    private static BillRecordHelper instance = null;
    protected BillRecordDao dao;

    public BillRecordHelper(Context context) {
        DaoManager daoManager = DaoManager.getInstance(context);
        dao = daoManager.billRecordDao;
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    /**
     * Always replaces the stored helper with a new one built from this context.
     */
    public static BillRecordHelper newInstance(Context context) {
        instance = null;
        instance = new BillRecordHelper(context);
        return instance;
    }

    /**
     * Creates the helper only when none is stored; after that, the context argument is ignored.
     */
    public static BillRecordHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BillRecordHelper(context);
        }
        return instance;
    }

    public long insert(Measurement data) {
        return dao.insert(data);
    }

    public long insertOrReplace(Measurement data) {
        return dao.insertOrReplace(data);
    }

    public void insertInTx(Measurement data) {
        dao.insertInTx(data);
    }

    public void insertOrReplaceAll(Iterable<Measurement> entities) {
        dao.insertOrReplaceInTx(entities);
    }

    public void refresh(Measurement data) {
        dao.refresh(data);
    }

    /**
     * Deletes by billId through a delete query; Measurement objects already loaded stay in
     * greenDAO's identity scope.
     */
    public void deleteById(int id) {
        dao.queryBuilder()
                .where(BillRecordDao.Properties.billId.eq(id))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delete(Measurement billRecord) {
        dao.delete(billRecord);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    /**
     * All rows whose status is not 2, lowest billId first.
     */
    public List<Measurement> loadVisibleAsc() {
        return dao.queryBuilder()
                .where(BillRecordDao.Properties.status.notEq(2))
                .orderAsc(BillRecordDao.Properties.billId)
                .list();
    }

    /**
     * Same filter, limited to the given billIds; a requested id whose row has status 2 is left out
     * of the result.
     */
    public List<Measurement> loadByIds(List<Long> billIds) {
        return dao.queryBuilder()
                .where(BillRecordDao.Properties.billId.in(billIds),
                        BillRecordDao.Properties.status.notEq(2))
                .orderAsc(BillRecordDao.Properties.billId)
                .list();
    }

    /**
     * First row with this billId, whatever its status, or null when there is none.
     */
    public Measurement findById(long billId) {
        List<Measurement> list = dao.queryBuilder()
                .where(BillRecordDao.Properties.billId.eq(billId))
                .list();
        Measurement data = null;
        if (list != null && list.size() > 0) {
            data = list.get(0);
        }
        return data;
    }

    /**
     * Counts all rows, including the status 2 rows that the list methods hide.
     */
    public long countAll() {
        return dao.count();
    }
}
