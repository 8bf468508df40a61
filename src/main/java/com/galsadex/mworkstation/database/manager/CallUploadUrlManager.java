/*
 * Gives greenDAO access to CallUploadUrl rows with String keys, saving by insert-or-replace and
 * reading the row for the doctor id currently stored in preferences.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.CallUploadUrl;
import com.galsadex.mworkstation.entity.dao.CallUploadUrlDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import org.greenrobot.greendao.AbstractDao;

public class CallUploadUrlManager {
    private static final String TAG = "SimpleKeyValueManager";
    /**
     * Holder idiom: the JVM builds INSTANCE once, on the first getManager() call, and class
     * initialization makes that single creation thread-safe.
     */
    private static class InstanceHolder {
        private static final DBManager<CallUploadUrl, String> INSTANCE = new DBManager<CallUploadUrl, String>() {

            @Override
            public AbstractDao<CallUploadUrl, String> getAbstractDao() {
                // Resolves the DAO from the application's session each time it is requested.
                return MyApplication.getDaoSession().getCallUploadUrlDao();
            }
        };
    }

    public static DBManager<CallUploadUrl, String> getManager() {
        return InstanceHolder.INSTANCE;
    }


    public static  boolean save(CallUploadUrl entityInfo) {
        return getManager().insertOrReplace(entityInfo);
    }



    /**
     * Filters by the docid in preferences; greenDAO's unique() yields null when no row matches and
     * throws when more than one does.
     */
    public static  CallUploadUrl getCallUploadUrlByDocid() {
        CallUploadUrl entityInfo = CallUploadUrlManager.getManager().queryBuilder().where(
                CallUploadUrlDao.Properties.Docid.eq(SharedPreferencesHelper.getInstance().getDocid())).build().unique();
        return entityInfo;
    }
}
