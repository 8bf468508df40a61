package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.Content;
import com.galsadex.mworkstation.entity.chat.Device;
import com.galsadex.mworkstation.entity.chat.Monitor;
import com.galsadex.mworkstation.entity.chat.Mp3;
import com.galsadex.mworkstation.entity.chat.Mp4;
import com.galsadex.mworkstation.entity.chat.Picture;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.entity.dao.SosMsgDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;

/**
 * The chat messages of each emergency. A message's parts (content, monitor, picture, mp3, mp4,
 * device) are stored in their own tables under the message's msgid, its doctors under meid and
 * msgid.
 */
public class SosMsgManager {

    private static final String TAG = "SosMsgManager";

    private static DBManager<SosMsg, Long> sosMsgDao;

    public static DBManager<SosMsg, Long> getSosMsgDao() {
        if (sosMsgDao == null) {
            sosMsgDao = new DBManager<SosMsg, Long>() {
                @Override
                public AbstractDao<SosMsg, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getSosMsgDao();
                }
            };
        }
        return sosMsgDao;
    }

    /** Stores a message the server has numbered (msgid), replacing an older copy of it. */
    public static Boolean insertSosMsg(SosMsg sosMsg) {
        if (sosMsg == null || sosMsg.getMsgid() == null) {
            return false;
        }
        if (!getSosMsgDao().insertOrReplace(sosMsg)) {
            return false;
        }
        saveParts(sosMsg);
        return true;
    }

    public static Boolean update(SosMsg sosMsg) {
        if (sosMsg == null || sosMsg.getMsgid() == null) {
            return false;
        }
        if (!getSosMsgDao().update(sosMsg)) {
            return false;
        }
        saveParts(sosMsg);
        return true;
    }

    /** The msgid of the newest stored message of the emergency, null when there is none. */
    public static Long queryNewestSosMsgId(Long meid) {
        if (meid == null) {
            return null;
        }
        SosMsg newest = getSosMsgDao().queryBuilder()
                .where(SosMsgDao.Properties.Meid.eq(meid))
                .orderDesc(SosMsgDao.Properties.Msgid)
                .limit(1).unique();
        return newest != null ? newest.getMsgid() : null;
    }

    /**
     * Up to num messages of the emergency, newest first, with their parts: those up to and
     * including msgid, or with older set those before it.
     */
    public static List<SosMsg> querySosMsgsByLimitePosition(Long meid, Long msgid, int num, boolean older) {
        if (meid == null || msgid == null) {
            return new ArrayList<>();
        }
        List<SosMsg> list = getSosMsgDao().queryBuilder()
                .where(SosMsgDao.Properties.Meid.eq(meid),
                        older ? SosMsgDao.Properties.Msgid.lt(msgid) : SosMsgDao.Properties.Msgid.le(msgid))
                .orderDesc(SosMsgDao.Properties.Msgid)
                .limit(num).list();
        for (SosMsg sosMsg : list) {
            loadParts(sosMsg);
        }
        return list;
    }

    private static void saveParts(SosMsg sosMsg) {
        Long msgid = sosMsg.getMsgid();
        Content content = sosMsg.getContent();
        if (content != null) {
            content.setSosMsgId(msgid);
            ContentManager.getContentDao().insertOrReplace(content);
        }
        Monitor monitor = sosMsg.getMonitor();
        if (monitor != null) {
            monitor.setSosMsgId(msgid);
            MonitorManager.getMonitorDao().insertOrReplace(monitor);
        }
        Picture picture = sosMsg.getPicture();
        if (picture != null) {
            picture.setSosMsgId(msgid);
            PictureManager.getpictureDao().insertOrReplace(picture);
        }
        Mp3 mp3 = sosMsg.getMp3();
        if (mp3 != null) {
            mp3.setSosMsgId(msgid);
            Mp3Manager.getmp3Dao().insertOrReplace(mp3);
        }
        Mp4 mp4 = sosMsg.getMp4();
        if (mp4 != null) {
            mp4.setSosMsgId(msgid);
            Mp4Manager.getmp4Dao().insertOrReplace(mp4);
        }
        Device device = sosMsg.getDevice();
        if (device != null) {
            device.setSosMsgId(msgid);
            DeviceManager.getDeviceDao().insertOrReplace(device);
        }
        if (sosMsg.getDoclst() != null) {
            DoctorManager.insertDoctors(sosMsg.getDoclst(), sosMsg);
        }
    }

    /** Media holders are never null on a loaded message, as on a newly created one. */
    private static void loadParts(SosMsg sosMsg) {
        Long msgid = sosMsg.getMsgid();
        sosMsg.setContent(ContentManager.getContentDao().load(msgid));
        Monitor monitor = MonitorManager.getMonitorDao().load(msgid);
        sosMsg.setMonitor(monitor != null ? monitor : new Monitor());
        Picture picture = PictureManager.getpictureDao().load(msgid);
        sosMsg.setPicture(picture != null ? picture : new Picture());
        Mp3 mp3 = Mp3Manager.getmp3Dao().load(msgid);
        sosMsg.setMp3(mp3 != null ? mp3 : new Mp3());
        Mp4 mp4 = Mp4Manager.getmp4Dao().load(msgid);
        sosMsg.setMp4(mp4 != null ? mp4 : new Mp4());
        sosMsg.setDevice(DeviceManager.getDeviceDao().load(msgid));
        sosMsg.setDoclst(DoctorManager.queryDoctors(sosMsg.getMeid(), msgid));
    }
}
