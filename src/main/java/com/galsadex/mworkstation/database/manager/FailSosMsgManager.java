/*
 * Persists FailSosMsg records through a cached DBManager. Most lookups are scoped to the doctor id
 * in SharedPreferencesHelper, plus meid and, for a single record, packetid. The bulk insert and
 * bulk delete turn any exception into a logged false. The single-record calls and the load-all and
 * delete-all calls pass on the DBManager result. deleteFailSosMsg relies on queryFailSosMsg to
 * find the stored row it removes.
 */
package com.galsadex.mworkstation.database.manager;

import android.util.Log;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.FailSosMsg;
import com.galsadex.mworkstation.entity.dao.FailSosMsgDao;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class FailSosMsgManager {

    private static final String TAG = FailSosMsgManager.class.getSimpleName();

    private static DBManager<FailSosMsg, Long> failSosMsgDao;

    /**
     * Created on the first call and cached in the static field; the DAO is fetched from the
     * application's session on each getAbstractDao call.
     */
    public static DBManager<FailSosMsg, Long> getFailSosMsgDao() {
        if (failSosMsgDao == null) {
            failSosMsgDao = new DBManager<FailSosMsg, Long>() {
                @Override
                public AbstractDao<FailSosMsg, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getFailSosMsgDao();
                }
            };
        }
        return failSosMsgDao;
    }
    /**
     * 向数据库中插入多条一键呼救消息记录
     *
     * @param list 要向数据库插入的的消息
     * @return 入参为空或出现异常时返回false，异常会输出到日志；否则返回true。
     */
    public static Boolean insertFailSosMsgs(List<FailSosMsg> list) {
        boolean flag = false;
        // Both null and empty lists are rejected here, so neither reaches the database.
        if (list != null && list.size() > 0) {
            try {
                // The returned value is ignored; flag becomes true only when this call does not
                // throw.
                getFailSosMsgDao().insertOrReplaceInTx(list);
                flag = true;
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return flag;
    }

    /**
     * 向数据库中插入一条一键呼救消息记录
     *
     * @param failSosMsg 要向数据库插入的的消息
     * @return 插入是否成功。
     */
    public static Boolean insertFailSosMsg(FailSosMsg failSosMsg) {
        return getFailSosMsgDao().insert(failSosMsg);
    }

    /**
     * 从数据库删除指定多条一键呼救消息记录。
     *
     * @param list 要从数据库删除的消息
     * @return 入参为空或出现异常时返回false，异常会输出到日志；否则返回true。
     */
    public static Boolean deleteFailSosMsgs(List<FailSosMsg> list) {
        boolean flag = false;
        // Unlike the insert, an empty list passes this check and goes to deleteInTx, giving true
        // if nothing throws.
        if (list == null) {
            return flag;
        }
        try {
            getFailSosMsgDao().deleteInTx(list);
            flag = true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return flag;
    }

    /**
     * 从数据库删除指定一条一键呼救消息记录。
     *
     * @param failSosMsg 要从数据库删除的消息
     */
    public static void deleteFailSosMsg(FailSosMsg failSosMsg) {
        // Re-reads the stored row by meid, packetid and the current doctor, so the delete targets
        // the persisted record rather than the caller's instance.
        FailSosMsg msg = queryFailSosMsg(failSosMsg.getMeid(), failSosMsg.getPacketid());
        getFailSosMsgDao().delete(msg);
    }

    /**
     * 从数据库查询当前医生在指定meid下的所有一键呼救消息记录。
     *
     * @param meid 指定的meid
     * @return 返回查询结果。
     */
    public static List<FailSosMsg> queryAllFailSosMsgByMeId(Long meid) {
        // Records saved under another doctor id are left out even when their meid matches.
        String docid = SharedPreferencesHelper.getInstance().getDocid();
        return getFailSosMsgDao().queryBuilder()
                .where(FailSosMsgDao.Properties.Meid.eq(meid),
                        FailSosMsgDao.Properties.Docid.eq(docid)).list();
    }

    /**
     * 从数据库查询当前医生的一条一键呼救的消息记录。
     *
     * @param meid     指定的meid
     * @param packetid 指定消息的packetid
     * @return 返回查询到的结果；没有记录时返回null。
     */
    public static FailSosMsg queryFailSosMsg(Long meid, Long packetid) {
        String docid = SharedPreferencesHelper.getInstance().getDocid();
        // limit(1) caps the query at one row before unique is called.
        return getFailSosMsgDao().queryBuilder()
                .where(FailSosMsgDao.Properties.Meid.eq(meid),
                        FailSosMsgDao.Properties.Packetid.eq(packetid),
                        FailSosMsgDao.Properties.Docid.eq(docid))
                .limit(1).unique();
    }

    /**
     * 从数据库中查询所有的一键呼救消息记录。
     *
     * @return 返回一个list<FailSosMsg>为所有的一键呼救消息记录
     */
    public static List<FailSosMsg> queryAllFailSosMsgs() {
        // Not filtered by doctor, unlike the queries above.
        return getFailSosMsgDao().loadAll();
    }

    /**
     * 删除全部本地的一键呼救消息记录，慎用
     *
     * @return 删除是否成功。
     */
    public static Boolean deleteAllFailSosMsg() {
        // Removes every doctor's records, not only the current doctor's.
        return getFailSosMsgDao().deleteAll();
    }


    private static boolean isEmpty(CharSequence str) {
        if (str == null || str.equals("")) {
            return true;
        } else {
            return false;
        }
    }
}
