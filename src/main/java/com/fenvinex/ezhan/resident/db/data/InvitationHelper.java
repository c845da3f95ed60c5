/*
 * Keeps invitation rows keyed by invitationId in InvitationDao, taken from the shared DaoManager
 * and reached through one lazily created static instance. markHandled sets status 2 on a row. That
 * hides the row from listBetween, but listAll and listDesc still return it. The other methods pass
 * straight through to the DAO.
 */
package com.fenvinex.ezhan.resident.db.data;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.Invitation;
import com.fenvinex.ezhan.resident.db.base.InvitationDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

// 邀请码表
public class InvitationHelper {
    public long insert(Invitation param) {
        return dao.insert(param);
    }

    public long insertOrReplace(Invitation param) {
        return dao.insertOrReplace(param);
    }

    public void insertInTx(Invitation param) {
        dao.insertInTx(param);
    }

    public void insertOrReplaceAll(Iterable<Invitation> iterable) {
        dao.insertOrReplaceInTx(iterable);
    }

    public void refresh(Invitation param) {
        dao.refresh(param);
    }

    /**
     * A delete query on invitationId; loaded Invitation objects for that id remain in the DAO's
     * identity scope.
     */
    public void deleteById(int param) {
        dao.queryBuilder().where(InvitationDao.Properties.invitationId.eq(param)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void delete(Invitation param) {
        dao.delete(param);
    }

    public void deleteAll() {
        dao.deleteAll();
    }

    public List<Invitation> listAll() {
        return dao.loadAll();
    }

    /**
     * Returns all rows, status 2 included, highest invitationId first.
     */
    public List<Invitation> listDesc() {
        return dao.queryBuilder()
                .orderDesc(InvitationDao.Properties.invitationId).list();
    }

    /**
     * The bounds are inclusive and status 2 rows are skipped. limit true keeps only the 25 highest
     * matching ids, so a range of 1 to 50 with 30 matches returns 30 down to 6.
     */
    public List<Invitation> listBetween(long start, long end, boolean limit) {
        if (limit) {
            return dao.queryBuilder()
                    .where(InvitationDao.Properties.invitationId.between(start, end),
                            InvitationDao.Properties.status.notEq(2))
                    .orderDesc(InvitationDao.Properties.invitationId)
                    .limit(25)
                    .list();
        } else {
            return dao.queryBuilder()
                    .where(InvitationDao.Properties.invitationId.between(start, end),
                            InvitationDao.Properties.status.notEq(2))
                    .orderDesc(InvitationDao.Properties.invitationId)
                    .list();
        }
    }

    /**
     * First row with that invitationId, or null when none matches.
     */
    public Invitation findById(int id) {
        List<Invitation> invitationList = dao.queryBuilder()
                .where(InvitationDao.Properties.invitationId.eq(id)).list();

        if (invitationList != null && invitationList.size() > 0) {
            return invitationList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns true whether or not a row was found. A missing id just skips the update.
     */
    public boolean markHandled(int id) {
        Invitation invitation = findById(id);
        if (invitation != null) {
            invitation.setStatus(2);
            insertOrReplace(invitation);
        }
        return true;
    }

    public long count() {
        return dao.count();
    }

    protected InvitationDao dao;
    private static InvitationHelper instance = null;

    public InvitationHelper(Context context) {
        this.dao = DaoManager.getInstance(context).invitationDao;
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    /**
     * Drops the old instance and builds a new one bound to the given context. getInstance returns
     * this new instance from then on.
     */
    public static InvitationHelper reset(Context appContext) {
        instance = null;
        instance = new InvitationHelper(appContext);
        return instance;
    }

    public static InvitationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new InvitationHelper(context);
        }
        return instance;
    }
}
