/*
 * Wraps the AccountDao of the AccountDatabase singleton in a singleton of its own, offering
 * inserts, a refresh and single-row lookups by accKey, phone number, wxGuid and qqGuid. The DAO is
 * fetched once in the constructor. After AccountDatabase.reset, only recreate gives a helper bound
 * to the new database, while getInstance keeps returning the old one.
 */
package com.fenvinex.ezhan.resident.db.account;

import android.content.Context;

import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.AccountDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Account数据库的辅助类。
 */
public class AccountHelper {
    protected static Context appContext;

    private static AccountHelper instance;

    public static AccountHelper recreate(Context context){
        instance = null;
        instance = new AccountHelper(context);
        return instance;
    }

    public static AccountHelper getInstance(Context context){
        if(instance == null) instance = new AccountHelper(context);
        return instance;
    }

    protected AccountDao accountDao;

    public AccountHelper(Context ctx) {
        appContext = ctx;

        accountDao = AccountDatabase.getInstance(appContext).accountDao;

        // These greenDAO flags are static, so turning off SQL and value logging here affects every
        // QueryBuilder in the process.
        QueryBuilder.LOG_SQL = false;
        QueryBuilder.LOG_VALUES = false;
    }

    public long insert(Account account) {
        return accountDao.insert(account);
    }

    public long insertOrReplace(Account account){
        return accountDao.insertOrReplace(account);
    }

    /**
     * Even a single entity goes through a transaction here.
     */
    public void insertInTx(Account account){
        accountDao.insertInTx(account);
    }

    /**
     * All rows go in one transaction, and a row whose primary key already exists is replaced.
     */
    public void insertOrReplaceAll(Iterable<Account> accounts) {
        accountDao.insertOrReplaceInTx(accounts);
    }

    public void refresh(Account account){
        accountDao.refresh(account);
    }

    public Account findByAccKey(String accKey) {
        List<Account> result = accountDao.queryBuilder().where(
                AccountDao.Properties.accKey.eq(accKey))
                .list();
        // Returns the first row, or null when nothing matches; the query has no ORDER BY, so among
        // duplicates the order is not defined.
        return result!=null && result.size() >0? result.get(0):null;
    }

    public Account findByPhone(String accPhoneNum) {
        List<Account> result = accountDao.queryBuilder().where(
                AccountDao.Properties.accPhonenum.eq(accPhoneNum))
                .list();
        return result!=null && result.size() >0? result.get(0):null;
    }

    public Account findByWxGuid(String wxGuid) {
        List<Account> result = accountDao.queryBuilder().where(
                AccountDao.Properties.wxGuid.eq(wxGuid))
                .list();
        return result!=null && result.size() >0? result.get(0):null;
    }

    public Account findByQqGuid(String qqGuid) {
        List<Account> result = accountDao.queryBuilder().where(
                AccountDao.Properties.qqGuid.eq(qqGuid))
                .list();
        return result!=null && result.size() >0? result.get(0):null;
    }
}
