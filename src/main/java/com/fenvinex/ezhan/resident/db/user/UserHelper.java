/*
 * Wraps the user DAO from the shared UserDatabase in a lazily created singleton and offers
 * inserts, updates, deletes and a few fixed queries on user rows. Lookups build a greenDAO query
 * with equality filters and take the first row. Bound users (isBind true) are listed sorted by
 * community name, then house number. Clearing selection rewrites each of those bound users with
 * verified set to false.
 */
package com.fenvinex.ezhan.resident.db.user;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.User;
import com.fenvinex.ezhan.resident.db.base.UserDao;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class UserHelper {

	private static UserHelper instance;
	protected static Context appContext;
	protected UserDao userDao;
	
	public static UserHelper createInstance(Context context) {
		instance = null;
		instance = new UserHelper(context);
		return instance;
	}

	public static UserHelper getInstance(Context context) {
		if (instance == null)
			instance = new UserHelper(context);

		return instance;
	}

	public UserHelper(final Context context) {

		appContext = context;
		// The DAO is captured once here, so replacing the UserDatabase instance later does not
		// change the DAO this helper uses.
		userDao = UserDatabase.getInstance(context).userDao;

		// switch off log
		QueryBuilder.LOG_SQL = false;
		QueryBuilder.LOG_VALUES = false;
	}

	public long insertUser(User device) {
		return userDao.insert(device);
	}

	/**
	 * Insert-or-replace overwrites any row with the same primary key instead of failing, and
	 * returns the row id.
	 */
	public long insertOrReplace(User device) {
		return userDao.insertOrReplace(device);
	}
	
	public void insertUserInTx(User device) {
		userDao.insertInTx(device);
	}
	
	public void insertOrReplaceAll(Iterable<User> users) {
		userDao.insertOrReplaceInTx(users);
	}
	
	public void update(User device) {
		userDao.update(device);
	}

	public void refreshUser(User device) {
		userDao.refresh(device);
	}

	public void delete(String deviceCode) {
		QueryBuilder<User> qb = userDao.queryBuilder();
		DeleteQuery<User> bd = qb.where(
				UserDao.Properties.deviceId.eq(deviceCode)).buildDelete();
		// Deletes every row whose deviceId matches directly in SQL; entities already loaded for
		// those rows are left in the DAO's identity cache.
		bd.executeDeleteWithoutDetachingEntities();
	}
	
	public List<User> loadAll() {
		return userDao.loadAll();
	}

	public void deleteUser(User device) {
		userDao.delete(device);
	}
	
	public void deleteAll() {
		userDao.deleteAll();
	}
	
	public List<User> listActiveUsers() {
		QueryBuilder<User> qb = userDao.queryBuilder();
		qb.where(UserDao.Properties.isBind.eq(true));
		qb.orderAsc(UserDao.Properties.communityName);
		qb.orderAsc(UserDao.Properties.houseNumber);
		Query<User> query = qb.build();
		return query.list();
	}

	public List<User> listActiveUsersOrdered() {
		QueryBuilder<User> qb = userDao.queryBuilder();
		qb.where(UserDao.Properties.isBind.eq(true));
		qb.orderAsc(UserDao.Properties.communityName);
		qb.orderAsc(UserDao.Properties.houseNumber);
		Query<User> query = qb.build();
		return query.list();
	}
	
	public User getUserById(long id) {
		QueryBuilder<User> qb = userDao.queryBuilder();
		qb.where(UserDao.Properties.userId.eq(id));
		Query<User> query = qb.build();
		List<User> entities = query.list();
		// An empty result yields null; if several rows match, the first row the query returns is
		// used, with no ordering applied.
		if (entities == null || entities.size() <= 0) {
			return null;
		}
		return entities.get(0);
	}
	
	public User findByName(final String deviceCode) {
		QueryBuilder<User> qb = userDao.queryBuilder();
		qb.where(UserDao.Properties.deviceId.eq(deviceCode));
		Query<User> query = qb.build();
		List<User> entities = query.list();
		if (entities == null || entities.size() <= 0) {
			return null;
		}
		return entities.get(0);
	}

	public User getCurrentUser() {
		QueryBuilder<User> qb = userDao.queryBuilder();
		// Both conditions must hold: the current user is a bound row that is also flagged active.
		qb.where(UserDao.Properties.isActive.eq(true), 
				UserDao.Properties.isBind.eq(true));
		Query<User> query = qb.build();
		List<User> users = query.list();
		if (users == null || users.size() <= 0) {
			return null;
		}
		return users.get(0);
	}
	
	public void clearSelectedUsers() {
		// Each bound user is written back separately with verified cleared, one statement per user
		// rather than one transaction.
		List<User> activeUsers = listActiveUsers();
		for (User user : activeUsers) {
			user.setVerified(false);
			insertOrReplace(user);
		}
	}
	
	public long countActiveUsers() {
		QueryBuilder<User> qb = userDao.queryBuilder();
		qb.where(UserDao.Properties.isBind.eq(true));
		return qb.count();
	}
}
