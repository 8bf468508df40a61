package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.SimpleKeyValue;
import com.galsadex.mworkstation.entity.dao.SimpleKeyValueDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * The extra key/value pairs of the logged-in doctor's call uploads, one value per key.
 */
public class SimpleKeyValueManager {
    private static final String TAG = "SimpleKeyValueManager";
    private static class InstanceHolder {
        private static final DBManager<SimpleKeyValue, Long> INSTANCE = new DBManager<SimpleKeyValue, Long>() {

            @Override
            public AbstractDao<SimpleKeyValue, Long> getAbstractDao() {
                return MyApplication.getDaoSession().getSimpleKeyValueDao();
            }
        };
    }

    public static DBManager<SimpleKeyValue, Long> getManager() {
        return InstanceHolder.INSTANCE;
    }

    /** Stores the pair; a stored pair with the same key and doctor gets the new value. */
    public static boolean saveOrReplace(SimpleKeyValue keyValue) {
        SimpleKeyValue stored = query(keyValue);
        if (stored != null) {
            keyValue.setId(stored.getId());
        }
        return getManager().insertOrReplace(keyValue);
    }

    public static List<SimpleKeyValue> getAllKeyValueByDocid() {
        return getManager().queryBuilder()
                .where(SimpleKeyValueDao.Properties.Docid.eq(SharedPreferencesHelper.getInstance().getDocid()))
                .list();
    }

    public static boolean delete(SimpleKeyValue keyValue) {
        SimpleKeyValue stored = query(keyValue);
        return stored != null && getManager().delete(stored);
    }

    private static SimpleKeyValue query(SimpleKeyValue keyValue) {
        return getManager().queryBuilder()
                .where(SimpleKeyValueDao.Properties.Docid.eq(keyValue.getDocid()),
                        SimpleKeyValueDao.Properties.Key.eq(keyValue.getKey()))
                .limit(1).unique();
    }
}
