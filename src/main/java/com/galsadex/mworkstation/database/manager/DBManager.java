package com.galsadex.mworkstation.database.manager;

import android.util.Log;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Thin wrapper over one greenDAO table. Writes report success as a boolean instead of throwing.
 */
public abstract class DBManager<M, K> {

    private static final String TAG = "DBManager";

    public abstract AbstractDao<M, K> getAbstractDao();

    public boolean insert(M m) {
        try {
            getAbstractDao().insert(m);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "insert: " + e);
            return false;
        }
    }

    public boolean insertOrReplace(M m) {
        try {
            getAbstractDao().insertOrReplace(m);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "insertOrReplace: " + e);
            return false;
        }
    }

    public boolean insertInTx(List<M> list) {
        try {
            getAbstractDao().insertInTx(list);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "insertInTx: " + e);
            return false;
        }
    }

    public boolean insertOrReplaceInTx(List<M> list) {
        try {
            getAbstractDao().insertOrReplaceInTx(list);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "insertOrReplaceInTx: " + e);
            return false;
        }
    }

    public boolean update(M m) {
        try {
            getAbstractDao().update(m);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "update: " + e);
            return false;
        }
    }

    public boolean delete(M m) {
        try {
            getAbstractDao().delete(m);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "delete: " + e);
            return false;
        }
    }

    public boolean deleteByKey(K key) {
        try {
            getAbstractDao().deleteByKey(key);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "deleteByKey: " + e);
            return false;
        }
    }

    public boolean deleteInTx(List<M> list) {
        try {
            getAbstractDao().deleteInTx(list);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "deleteInTx: " + e);
            return false;
        }
    }

    public boolean deleteAll() {
        try {
            getAbstractDao().deleteAll();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "deleteAll: " + e);
            return false;
        }
    }

    public M load(K key) {
        return getAbstractDao().load(key);
    }

    public List<M> loadAll() {
        return getAbstractDao().loadAll();
    }

    public QueryBuilder<M> queryBuilder() {
        return getAbstractDao().queryBuilder();
    }
}
