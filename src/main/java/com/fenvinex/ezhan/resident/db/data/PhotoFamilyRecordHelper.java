/*
 * Keeps photo records for family members in PhotoFamilyRecordDao, taken from the shared DaoManager
 * and reached through one lazily created static instance. Building the helper also runs
 * markStaleAsExpired. So the first getInstance call and every reset turn status 4 records into
 * status 6 before any other method can run. Lookups match one column each: recordId, remoteId,
 * groupId or submitTime. Each returns the first row or null.
 */
package com.fenvinex.ezhan.resident.db.data;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.PhotoFamilyRecord;
import com.fenvinex.ezhan.resident.db.base.PhotoFamilyRecordDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

// 家庭照片记录表
public class PhotoFamilyRecordHelper {
    protected PhotoFamilyRecordDao dao;
    private static PhotoFamilyRecordHelper instance = null;

    public PhotoFamilyRecordHelper(Context context) {
        // dao must be assigned before the next call, because markStaleAsExpired queries and writes
        // through it.
        this.dao = DaoManager.getInstance(context).photoFamilyRecordDao;

        // 将状态为 4 的记录改为状态 6
        markStaleAsExpired();

        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    public static PhotoFamilyRecordHelper reset(Context appContext) {
        instance = null;
        instance = new PhotoFamilyRecordHelper(appContext);
        return instance;
    }

    public static PhotoFamilyRecordHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoFamilyRecordHelper(context);
        }
        return instance;
    }

    public long insert(PhotoFamilyRecord record) {
        return dao.insert(record);
    }

    public long insertOrReplace(PhotoFamilyRecord record) {
        return dao.insertOrReplace(record);
    }

    public void insertInTx(PhotoFamilyRecord record) {
        dao.insertInTx(record);
    }

    public void insertOrReplaceAll(Iterable<PhotoFamilyRecord> iterable) {
        dao.insertOrReplaceInTx(iterable);
    }

    public void refresh(PhotoFamilyRecord record) {
        dao.refresh(record);
    }

    /**
     * A delete query on recordId. Loaded PhotoFamilyRecord objects for that id remain in the
     * identity scope.
     */
    public void deleteById(long id) {
        dao.queryBuilder().where(PhotoFamilyRecordDao.Properties.recordId.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delete(PhotoFamilyRecord record) {
        dao.delete(record);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    /**
     * Skips status 2 rows and orders by submitTime, newest first.
     */
    public List<PhotoFamilyRecord> listVisibleDesc() {
        return dao.queryBuilder()
                .where(PhotoFamilyRecordDao.Properties.status.notEq(2))
                .orderDesc(PhotoFamilyRecordDao.Properties.submitTime).list();
    }

    public PhotoFamilyRecord findById(long id) {
        List<PhotoFamilyRecord> recordList = dao.queryBuilder()
                .where(PhotoFamilyRecordDao.Properties.recordId.eq(id)).list();

        if (recordList != null && recordList.size() > 0) {
            return recordList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Matches remoteId rather than recordId.
     */
    public PhotoFamilyRecord findByRefId(long id) {
        List<PhotoFamilyRecord> recordList = dao.queryBuilder()
                .where(PhotoFamilyRecordDao.Properties.remoteId.eq(id)).list();

        if (recordList != null && recordList.size() > 0) {
            return recordList.get(0);
        } else {
            return null;
        }
    }

    /**
     * The code string is compared with groupId; the first match or null is returned.
     */
    public PhotoFamilyRecord findByCode(String code) {
        List<PhotoFamilyRecord> recordList = dao.queryBuilder()
                .where(PhotoFamilyRecordDao.Properties.groupId.eq(code)).list();

        if (recordList != null && recordList.size() > 0) {
            return recordList.get(0);
        } else {
            return null;
        }
    }

    /**
     * The id is compared against submitTime, so the value passed must be a submit time.
     */
    public PhotoFamilyRecord findByDataId(long id) {
        List<PhotoFamilyRecord> recordList = dao.queryBuilder()
                .where(PhotoFamilyRecordDao.Properties.submitTime.eq(id)).list();

        if (recordList != null && recordList.size() > 0) {
            return recordList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Loads every row sorted by remoteId descending and returns the first, the highest remoteId,
     * or null on an empty table.
     */
    public PhotoFamilyRecord findLatest() {
        List<PhotoFamilyRecord> list = dao.queryBuilder()
                .orderDesc(PhotoFamilyRecordDao.Properties.remoteId)
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    public long count() {
        return dao.count();
    }

    /**
     * For rows with statuses 4, 1 and 4, the two status 4 rows become 6 and the status 1 row is
     * untouched. All changed rows are saved in one insertOrReplaceInTx call, which also runs when
     * the list is empty.
     */
    public void markStaleAsExpired() {
        List<PhotoFamilyRecord> jobs = dao
                .queryBuilder()
                .where(PhotoFamilyRecordDao.Properties.status.eq(4))
                .list();
        for (PhotoFamilyRecord row : jobs) {
            row.setStatus(6);
        }
        insertOrReplaceAll(jobs);
    }
}
