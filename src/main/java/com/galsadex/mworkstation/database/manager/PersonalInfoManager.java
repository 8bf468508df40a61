package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.PersonalInfo;
import com.galsadex.mworkstation.entity.dao.PersonalInfoDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import org.greenrobot.greendao.AbstractDao;

/**
 * The cached profile of each doctor who logged in on this device, one row per docid.
 */
public class PersonalInfoManager {

    private static final String TAG = "PersonalInfoManager";

    private static DBManager<PersonalInfo, Long> personalInfoDao;

    public static DBManager<PersonalInfo, Long> getPersonalInfoDao() {
        if (personalInfoDao == null) {
            personalInfoDao = new DBManager<PersonalInfo, Long>() {
                @Override
                public AbstractDao<PersonalInfo, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getPersonalInfoDao();
                }
            };
        }
        return personalInfoDao;
    }

    public static PersonalInfo queryPersonalInfo(String docid) {
        return getPersonalInfoDao().queryBuilder()
                .where(PersonalInfoDao.Properties.Docid.eq(docid))
                .limit(1).unique();
    }

    /**
     * Replaces the stored profile of the same doctor (the logged-in one when the answer names
     * none), or adds it.
     */
    public static boolean insertPersonalInfo(PersonalInfo personalInfo) {
        if (personalInfo.getDocid() == null) {
            personalInfo.setDocid(SharedPreferencesHelper.getInstance().getDocid());
        }
        PersonalInfo stored = queryPersonalInfo(personalInfo.getDocid());
        if (stored != null) {
            personalInfo.setId(stored.getId());
            return getPersonalInfoDao().update(personalInfo);
        }
        personalInfo.setId(null);
        return getPersonalInfoDao().insert(personalInfo);
    }
}
