/*
 * Wraps greenDAO's BillFeeRecordDao, whose entity type is ChartPoint, with rows grouped by billId.
 * Several rows can share a billId: deleteByBillId removes all of them, and findByBillId returns
 * all of them or null instead of an empty list. Instances follow the lazy getInstance or replacing
 * newInstance pattern, and construction turns off QueryBuilder logging for the process.
 */
package com.fenvinex.ezhan.resident.db.data;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.BillFeeRecordDao;
import com.fenvinex.ezhan.resident.db.base.ChartPoint;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class BillFeeRecordHelper {
    private static BillFeeRecordHelper instance = null;
    protected BillFeeRecordDao dao;

    public BillFeeRecordHelper(Context context) {
        DaoManager daoManager = DaoManager.getInstance(context);
        dao = daoManager.billFeeRecordDao;
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    /**
     * Always replaces the stored helper, so later getInstance calls return this one.
     */
    public static BillFeeRecordHelper newInstance(Context context) {
        instance = null;
        instance = new BillFeeRecordHelper(context);
        return instance;
    }

    /**
     * Creates the helper only when none is stored; after that, the context argument is ignored.
     */
    public static BillFeeRecordHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BillFeeRecordHelper(context);
        }
        return instance;
    }

    public long insert(ChartPoint data) {
        return dao.insert(data);
    }

    public long insertOrReplace(ChartPoint data) {
        return dao.insertOrReplace(data);
    }

    public void insertInTx(ChartPoint data) {
        dao.insertInTx(data);
    }

    public void insertOrReplaceAll(Iterable<ChartPoint> entities) {
        dao.insertOrReplaceInTx(entities);
    }

    public void refresh(ChartPoint data) {
        dao.refresh(data);
    }

    /**
     * Deletes every row with this billId in one delete query; ChartPoint objects already loaded
     * stay in greenDAO's identity scope.
     */
    public void deleteByBillId(long billId) {
        dao.queryBuilder()
                .where(BillFeeRecordDao.Properties.billId.eq(billId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delete(ChartPoint chartPoint) {
        dao.delete(chartPoint);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    /**
     * A query builder with no conditions, so this returns every row in no set order.
     */
    public List<ChartPoint> loadAll() {
        return dao.queryBuilder().list();
    }

    /**
     * Rows for any billId in billIds, grouped by ascending billId; order within one billId is not
     * set.
     */
    public List<ChartPoint> loadByBillIds(List<Long> billIds) {
        return dao.queryBuilder()
                .where(BillFeeRecordDao.Properties.billId.in(billIds))
                .orderAsc(BillFeeRecordDao.Properties.billId)
                .list();
    }

    /**
     * Returns null, not an empty list, when nothing matches, so callers must check for null before
     * iterating.
     */
    public List<ChartPoint> findByBillId(long billId) {
        List<ChartPoint> list = dao.queryBuilder()
                .where(BillFeeRecordDao.Properties.billId.eq(billId))
                .list();
        return (list != null && list.size() > 0) ? list : null;
    }
}
