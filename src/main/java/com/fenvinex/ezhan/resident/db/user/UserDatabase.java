/*
 * Keeps one process-wide greenDAO setup for the user table. It is built lazily under the default
 * file name, or replaced on demand with one bound to another file. Construction opens a writable
 * database at once, then derives the master, the session and the user DAO from it, in that order.
 */
package com.fenvinex.ezhan.resident.db.user;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.ResidentDaoMaster;
import com.fenvinex.ezhan.resident.db.base.ResidentDaoSession;
import com.fenvinex.ezhan.resident.db.base.UserDao;

public class UserDatabase {

	protected static UserDatabase instance;
	protected static Context context;

	protected ResidentDaoMaster.DropAndRecreateOpenHelper devOpenHelper;
	protected ResidentDaoMaster daoMaster;
	protected ResidentDaoSession daoSession;
	protected UserDao userDao;

	public static final String DB_NAME = "user.db";

	/**
	 * After the first call the context argument is ignored and the existing instance is returned.
	 */
	public static UserDatabase getInstance(Context context) {

		if (instance == null)
			instance = new UserDatabase(context, DB_NAME);

		return instance;
	}

	public static UserDatabase createInstance(Context context, String fileName) {

		instance = null;
		instance = new UserDatabase(context, fileName);

		return instance;
	}

	public UserDatabase(Context context, String fileName) {

		UserDatabase.context = context;
		devOpenHelper = new ResidentDaoMaster.DropAndRecreateOpenHelper(UserDatabase.context, fileName, null);
		daoMaster = new ResidentDaoMaster(devOpenHelper.getWritableDatabase());

		daoSession = daoMaster.newSession();

		userDao = daoSession.getUserDao();
	}
	
}
