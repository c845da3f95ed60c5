/*
 * Reads and writes repair records through the DAO held by the shared DaoManager, cached as one
 * helper in a static field. Lists are ordered by id from highest down, split into active and
 * completed by whether repairState equals 3, and can be limited to an id range. markAllAndVerify
 * rewrites the status of every record and then checks the table. saveAndReload writes a record and
 * reads it back.
 */
package com.fenvinex.ezhan.resident.db.data;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.RepairRecord;
import com.fenvinex.ezhan.resident.db.base.RepairRecordDao;
import com.fenvinex.ezhan.resident.db.base.RepairRecordDao.Properties;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 报修信息单表数据操作。
 *
 * 相关SQL语句，请参考: {@link RepairRecordDao} 。
 */
public class RepairRecordHelper {
    private static RepairRecordHelper instance = null;
    protected RepairRecordDao dao;

    public static RepairRecordHelper newInstance(Context context) {
        instance = null;
        instance = new RepairRecordHelper(context);
        return instance;
    }

    public static RepairRecordHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RepairRecordHelper(context);
        }
        return instance;
    }

    public RepairRecordHelper(Context context) {
        this.dao = DaoManager.getInstance(context).repairRecordDao;
        //关闭SQL_LOG
        QueryBuilder.LOG_SQL = false;
        // The logging flags are static, so this also silences SQL logging for every other table's
        // queries.
        QueryBuilder.LOG_VALUES = false;
    }

    //-------------------------------- Insert Operation ---------------------------------//
    public long insert(RepairRecord record) {
        return this.dao.insert(record);
    }

    public long insertOrReplace(RepairRecord record) {
        return this.dao.insertOrReplace(record);
    }

    public void insertInTransaction(RepairRecord record) {
        this.dao.insertInTx(record);
    }

    public void insertOrReplaceAll(Iterable<RepairRecord> list) {
        this.dao.insertOrReplaceInTx(list);
    }

    public void refresh(RepairRecord record) {
        this.dao.refresh(record);
    }

    //-------------------------------- Delete Operation ---------------------------------//
    public void deleteById(long key) {
        QueryBuilder<RepairRecord> qb = this.dao.queryBuilder();
        qb.where(Properties.id.eq(key)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delete(RepairRecord record) {
        this.dao.delete(record);
    }

    public void deleteAll() {
        this.dao.deleteAll();
    }

    //-------------------------------- Select Operation ---------------------------------//
    public List<RepairRecord> listAll() {
        return this.dao.loadAll();
    }

    public List<RepairRecord> listNewestFirst() {
        QueryBuilder<RepairRecord> qb = this.dao.queryBuilder();
        List<RepairRecord> list = qb.orderDesc(Properties.id).list();
        return list;
    }
    
    //未完成的列表
    public List<RepairRecord> listActive() {
        QueryBuilder<RepairRecord> qb = this.dao.queryBuilder();
        // Rows whose repairState is 3 go to listCompleted; a row with a NULL repairState matches
        // neither list, since <> never matches NULL in SQL.
        List<RepairRecord> list = qb.orderDesc(Properties.id).where(Properties.repairState.notEq(3)).list();
        return list;
    }

    //完成的列表
    public List<RepairRecord> listCompleted() {
        QueryBuilder<RepairRecord> qb = this.dao.queryBuilder();
        List<RepairRecord> list = qb.orderDesc(Properties.id).where(Properties.repairState.eq(3)).list();
        return list;
    }

    //查询id在[start, end]区间内的报修，isNext为true时最多返回25条
    public List<RepairRecord> listInRange(long start, long end, boolean isNext) {
        // BETWEEN includes both ends; with isNext and ids 1 to 100, start 1 and end 100 return
        // only ids 100 down to 76, while without isNext all 100 come back. A start greater than
        // end returns an empty list.
        if (isNext) {
            return this.dao.queryBuilder()
                    .where(Properties.id.between(start, end))
                    .orderDesc(Properties.id)
                    .limit(25)
                    .list();
        } else {
            return this.dao.queryBuilder()
                    .where(Properties.id.between(start, end))
                    .orderDesc(Properties.id)
                    .list();
        }
    }

    public RepairRecord findById(long key) {
        QueryBuilder<RepairRecord> qb = this.dao.queryBuilder();
        List<RepairRecord> list = qb.where(Properties.id.eq(key)).list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public RepairRecord saveAndReload(RepairRecord record) {
        // Reads back by passing record.getRepairId() to findById, which compares it with the id
        // column; the result is null when no row's id equals that value.
        insertOrReplace(record);
        return findById(record.getRepairId());
    }

    public boolean markAllAndVerify() {
        List<RepairRecord> records = listAll();

        //将所有记录的状态置为2，再检查是否还有状态为1的记录
        for (RepairRecord rr : records) {
            rr.setStatus(2);
            insertOrReplace(rr);
        }

        // True when no row has status 1 after the loop; an empty table gives true because the
        // count is 0.
        return dao.queryBuilder().where(Properties.status.eq(1)).count() == 0;
    }

    public long count() {
        return this.dao.count();
    }
}
