/*
 * Keeps invitation usage rows in InvitationUsageDao, each keyed by usageId and linked to an
 * invitation through invitationId. The DAO comes from the shared DaoManager, and the helper is
 * reached through one lazily created static instance. The list and find methods combine a usageId
 * range or key with an invitationId filter. Rows in status 2 are skipped by listRecent, and
 * listActive keeps only status 1. markAllHandled sets status 2 on all usages of one invitation.
 */
package com.fenvinex.ezhan.resident.db.data;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.InvitationUsage;
import com.fenvinex.ezhan.resident.db.base.InvitationUsageDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

// 邀请码使用记录表
public class InvitationUsageHelper {
    public long insert(InvitationUsage param) {
        return dao.insert(param);
    }

    public long insertOrReplace(InvitationUsage param) {
        return dao.insertOrReplace(param);
    }

    public void insertInTx(InvitationUsage param) {
        dao.insertInTx(param);
    }

    public void insertOrReplaceAll(Iterable<InvitationUsage> iterable) {
        dao.insertOrReplaceInTx(iterable);
    }

    public void refresh(InvitationUsage param) {
        dao.refresh(param);
    }

    public void deleteById(int param) {
        dao.queryBuilder().where(InvitationUsageDao.Properties.usageId.eq(param)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Removes every usage row of the given invitationId in one delete query. Loaded objects stay
     * in the identity scope.
     */
    public void deleteByRelatedId(int param) {
        dao.queryBuilder().where(InvitationUsageDao.Properties.invitationId.eq(param)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delete(InvitationUsage param) {
        dao.delete(param);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    public List<InvitationUsage> listAll() {
        return dao.loadAll();
    }

    /**
     * Ordered by usageDatetime, newest first, across all invitations and statuses.
     */
    public List<InvitationUsage> listDesc() {
        return dao.queryBuilder()
                .orderDesc(InvitationUsageDao.Properties.usageDatetime).list();
    }

    /**
     * All usages of one invitation regardless of status, highest usageId first. markAllHandled
     * relies on it to reach rows already in status 2 too.
     */
    public List<InvitationUsage> listByOwner(int id) {
        return dao.queryBuilder()
                .where(InvitationUsageDao.Properties.invitationId.eq(id))
                .orderDesc(InvitationUsageDao.Properties.usageId)
                .list();
    }

    /**
     * remoteId is matched against invitationId, and the usageId bounds are inclusive. With limit
     * true only the 25 highest usageIds of that invitation are returned.
     */
    public List<InvitationUsage> listRecent(int start, int end, boolean limit, long remoteId) {
        if (limit) {
            return dao.queryBuilder()
                    .where(InvitationUsageDao.Properties.usageId.between(start, end),
                            InvitationUsageDao.Properties.invitationId.eq(remoteId),
                            InvitationUsageDao.Properties.status.notEq(2))
                    .orderDesc(InvitationUsageDao.Properties.usageId)
                    .limit(25)
                    .list();
        } else {
            return dao.queryBuilder()
                    .where(InvitationUsageDao.Properties.usageId.between(start, end),
                            InvitationUsageDao.Properties.invitationId.eq(remoteId),
                            InvitationUsageDao.Properties.status.notEq(2))
                    .orderDesc(InvitationUsageDao.Properties.usageId)
                    .list();
        }
    }

    /**
     * Requires status exactly 1, so rows in any other status drop out, not just status 2.
     */
    public List<InvitationUsage> listActive(int min, int max, long id) {
        return dao.queryBuilder()
                .where(InvitationUsageDao.Properties.usageId.between(min, max),
                        InvitationUsageDao.Properties.invitationId.eq(id),
                        InvitationUsageDao.Properties.status.eq(1))
                .orderDesc(InvitationUsageDao.Properties.usageId).list();
    }

    /**
     * remoteId is compared with invitationId and localId with usageId. Both must match, and the
     * first hit or null is returned.
     */
    public InvitationUsage findByPair(int remoteId, int localId) {
        List<InvitationUsage> usageList = dao.queryBuilder()
                .where(InvitationUsageDao.Properties.usageId.eq(localId),
                        InvitationUsageDao.Properties.invitationId.eq(remoteId)).list();

        if (usageList != null && usageList.size() > 0) {
            return usageList.get(0);
        } else {
            return null;
        }
    }

    public InvitationUsage findById(long id) {
        List<InvitationUsage> usageList = dao.queryBuilder()
                .where(InvitationUsageDao.Properties.usageId.eq(id)).list();

        if (usageList != null && usageList.size() > 0) {
            return usageList.get(0);
        } else {
            return null;
        }
    }

    public long count() {
        return dao.count();
    }

    /**
     * Saves, then reloads by usageId. The result is null only if no row with that usageId can be
     * found afterwards.
     */
    public InvitationUsage saveAndReload(InvitationUsage param) {
        insertOrReplace(param);
        return findById(param.getUsageId());
    }

    /**
     * Every usage of this invitation is set to status 2. The final count checks status 1 across
     * the whole table, though, so true means no usage of any invitation is still in status 1.
     */
    public boolean markAllHandled(int id) {
        for (InvitationUsage usage : listByOwner(id)) {
            usage.setStatus(2);
            insertOrReplace(usage);
        }
        long count = dao.queryBuilder().where(InvitationUsageDao.Properties.status.eq(1)).count();
        return count == 0;
    }

    protected InvitationUsageDao dao;
    private static InvitationUsageHelper instance = null;

    public InvitationUsageHelper(Context context) {
        this.dao = DaoManager.getInstance(context).invitationUsageDao;
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    public static InvitationUsageHelper reset(Context appContext) {
        instance = null;
        instance = new InvitationUsageHelper(appContext);
        return instance;
    }

    public static InvitationUsageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new InvitationUsageHelper(context);
        }
        return instance;
    }
}
