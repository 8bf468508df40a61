/*
 * Stores the "our side" doctors of a point-to-point collaboration session, keyed by the pair of
 * docid and emergencyId. insertOurDoctor works as an upsert: it finds the stored row for that pair
 * and updates it under the same id, or inserts a new one. The bulk and per-session delete methods
 * go through deleteOurDoctor, which looks each record up again by the same pair. The bulk methods
 * turn exceptions into a logged false.
 */
package com.galsadex.mworkstation.database.manager;

import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.dao.OurDoctorDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * 会话点对点协作我方 数据库操作类
 */
public class OurDoctorManager {

    private static final String TAG = OurDoctorManager.class.getSimpleName();

    private static DBManager<OurDoctor, Long> ourDoctorDao;

    /**
     * 会话点对点协作 我方医生 获取数据操作Dao对象
     *
     * @return 返回点对点咨询会诊我方医生Dao
     */
    public static DBManager<OurDoctor, Long> getOurDoctorDao() {
        if (ourDoctorDao == null) {
            ourDoctorDao = new DBManager<OurDoctor, Long>() {
                @Override
                public AbstractDao<OurDoctor, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getOurDoctorDao();
                }
            };
        }
        return ourDoctorDao;
    }

    /**
     * 向数据库中插入多条 点对点我方医生 记录
     *
     * @param list 要向数据库插入的的我方协作医生
     * @return 入参为空或出现异常时返回false，异常会输出到日志；否则返回true。
     */
    public static Boolean insertOurDoctors(List<OurDoctor> list) {
        // Per-item results are ignored; three doctors with one null emergencyId still give true
        // even though that one was skipped.
        boolean flag = false;
        if (list != null && list.size() > 0) {
            try {
                for (OurDoctor ourDoctor : list) {
                    insertOurDoctor(ourDoctor);
                }
                flag = true;
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return flag;
    }

    /**
     * 向数据库插入一条 点对点我方医生 的记录。
     * 如果该条记录（相同docid和emergencyId）已经在数据库中存在，则沿用其id更新本地数据记录；
     * 如果数据库没有该条记录，则插入该条记录。
     *
     * @param ourDoctor 要向数据库插入的的我方协作医生
     * @return emergencyId为空时返回false，否则返回插入或更新是否成功。
     */
    public static Boolean insertOurDoctor(OurDoctor ourDoctor) {
        // docid and emergencyId together identify the stored row.
        int docid = ourDoctor.getDocid();
        Long emergencyId = ourDoctor.getEmergencyId();
        if (emergencyId == null) {
            return false;
        }
        OurDoctor ourDoctorInSql = queryOurDoctor(docid, emergencyId);
        if (ourDoctorInSql != null) {
            // Copying the stored id makes the update hit the existing row instead of inserting a
            // duplicate.
            ourDoctor.setId(ourDoctorInSql.getId());
            return updateOurDoctor(ourDoctor);
        } else {
            return getOurDoctorDao().insert(ourDoctor);
        }
    }

    /**
     * 从数据库查询一条点对点我方医生记录。
     *
     * @param docid       我方医生的 docid
     * @param emergencyId 该点对点咨询会诊会话的 emergencyId
     * @return 返回查询到的结果；没有记录时返回null，多于一条记录时抛出异常。
     */
    public static OurDoctor queryOurDoctor(int docid, long emergencyId) {
        return getOurDoctorDao().queryBuilder()
                .where(OurDoctorDao.Properties.Docid.eq(docid),
                        OurDoctorDao.Properties.EmergencyId.eq(emergencyId)).unique();
    }

    /**
     * 从数据库中查询所有的点对点会话的我方医生记录。
     *
     * @param emergencyId 该点对点咨询会诊会话的 emergencyId
     * @return 返回一个list<OurDoctor>为所有的点对点咨询会诊会话的我方医生记录
     */
    public static List<OurDoctor> queryOurDoctors(long emergencyId) {
        return getOurDoctorDao().queryBuilder()
                .where(OurDoctorDao.Properties.EmergencyId.eq(emergencyId))
                .build().list();
    }

    /**
     * 更新点对点数据库的我方医生记录。
     *
     * @param ourDoctor 数据库中已存在的我方医生记录
     */
    public static Boolean updateOurDoctor(OurDoctor ourDoctor) {
        // The row to change is chosen by the entity's id, which insertOurDoctor copies in
        // beforehand.
        return getOurDoctorDao().update(ourDoctor);
    }

    /**
     * 从数据库删除已经存在的指定我方医生记录。
     *
     * @param ourDoctor 我方医生记录
     * @return 返回成功与否
     */
    public static Boolean deleteOurDoctor(OurDoctor ourDoctor) {
        int docid = ourDoctor.getDocid();
        Long emergencyId = ourDoctor.getEmergencyId();
        if (emergencyId == null) {
            return false;
        }
        // The stored row is the one deleted, so the argument does not need to carry the database
        // id.
        OurDoctor ourDoctorInSql = queryOurDoctor(docid, emergencyId);
        if (ourDoctorInSql != null) {
            return getOurDoctorDao().delete(ourDoctorInSql);
        } else {
            return false;
        }
    }

    /**
     * 从数据库删除已经存在的指定一系列我方医生记录。
     *
     * @param ourDoctors 有效的我方医生记录
     * @return 返回成功与否
     */
    public static Boolean deleteOurDoctors(List<OurDoctor> ourDoctors) {
        // Per-item results are ignored; a null list makes the for-each throw NullPointerException,
        // which is caught and returns false.
        boolean ret = true;
        try {
            for (OurDoctor ourDoctor : ourDoctors) {
                deleteOurDoctor(ourDoctor);
            }
        } catch (Exception e) {
            ret = false;
            Log.e(TAG, e.toString());
        }
        return ret;
    }

    /**
     * 从数据库删除某一点对点咨询会诊会话下的所有 我方医生记录。
     *
     * @param emergencyId 该点对点咨询会诊会话的 emergencyId
     * @return 返回成功与否
     */
    public static Boolean deleteAllOurDoctors(long emergencyId) {
        // Each record found here is queried again by docid and emergencyId inside deleteOurDoctor
        // before it is deleted.
        List<OurDoctor> ourDoctors = queryOurDoctors(emergencyId);
        return deleteOurDoctors(ourDoctors);
    }

}
