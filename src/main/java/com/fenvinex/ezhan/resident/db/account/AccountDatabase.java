/*
 * Holds one lazily created connection to account.db, with the greenDAO master, session and
 * AccountDao built on it. getInstance returns the shared object and creates it on the first call,
 * while reset discards it and opens a fresh one. The constructor opens the database writable, then
 * derives the master, the session and finally the DAO from it.
 */
package com.fenvinex.ezhan.resident.db.account;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.AccountDao;
import com.fenvinex.ezhan.resident.db.base.ResidentDaoMaster;
import com.fenvinex.ezhan.resident.db.base.ResidentDaoSession;

/**
 * 管理Account数据库的创建。
 */
public class AccountDatabase {
    public final static String DB_NAME = "account.db";

    protected static AccountDatabase instance;
    protected static Context appContext;

    protected AccountDao accountDao;
    protected ResidentDaoMaster daoMaster;
    protected ResidentDaoSession daoSession;
    protected ResidentDaoMaster.DropAndRecreateOpenHelper openHelper;

    public static AccountDatabase getInstance(Context context){
        if(instance == null) instance = new AccountDatabase(context, DB_NAME);
        return instance;
    }

    // name 参数未使用，始终打开 DB_NAME
    public static AccountDatabase reset(Context context, String name){
        instance = null;
        instance = new AccountDatabase(context, DB_NAME);
        return instance;
    }

    public AccountDatabase(Context context, String name){
        // The static context is overwritten by every construction, so it holds the one passed
        // last.
        appContext = context;
        openHelper = new ResidentDaoMaster.DropAndRecreateOpenHelper(appContext, name, null);
        daoMaster = new ResidentDaoMaster(openHelper.getWritableDatabase());
        daoSession = daoMaster.newSession();
        accountDao = daoSession.getAccountDao();
    }
}
