package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.UnReadMessages;

import java.util.HashMap;

import org.greenrobot.greendao.AbstractDao;

/**
 * Keeps per emergency the seqno of the newest message the user has seen.
 */
public class UnReadMessagesManager {

    private static final String TAG = "UnReadMessagesManager";

    private static DBManager<UnReadMessages, Long> unReadMessagesDao;

    public static DBManager<UnReadMessages, Long> getUnReadMessagesDao() {
        if (unReadMessagesDao == null) {
            unReadMessagesDao = new DBManager<UnReadMessages, Long>() {
                @Override
                public AbstractDao<UnReadMessages, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getUnReadMessagesDao();
                }
            };
        }
        return unReadMessagesDao;
    }

    /**
     * Puts the emergency's unread count (its message count less the messages seen) into
     * notReadNumList and returns its row for saving; null when an argument is missing.
     */
    public static UnReadMessages insertUnReadMessages(HashMap<Long, Long> notReadNumList, Long emergencyId, Long messages) {
        if (notReadNumList == null || emergencyId == null || messages == null) {
            return null;
        }
        UnReadMessages unReadMessages = getUnReadMessagesDao().load(emergencyId);
        if (unReadMessages == null || unReadMessages.getSeqno() == null) {
            unReadMessages = new UnReadMessages(emergencyId, 0L);
        }
        notReadNumList.put(emergencyId, Math.max(0L, messages - unReadMessages.getSeqno()));
        return unReadMessages;
    }

    /** Records seqno as seen in the emergency unless a newer one already is. */
    public static void updateSingleMsgNum(Long meid, Long seqno) {
        if (meid == null || seqno == null) {
            return;
        }
        UnReadMessages unReadMessages = getUnReadMessagesDao().load(meid);
        if (unReadMessages != null && unReadMessages.getSeqno() != null && unReadMessages.getSeqno() >= seqno) {
            return;
        }
        getUnReadMessagesDao().insertOrReplace(new UnReadMessages(meid, seqno));
    }
}
