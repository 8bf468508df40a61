package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.Picture;

import org.greenrobot.greendao.AbstractDao;

public class PictureManager {

    private static final String TAG = "PictureManager";

    private static DBManager<Picture, Long> pictureDao;

    public static DBManager<Picture, Long> getpictureDao() {
        if (pictureDao == null)
            pictureDao = new DBManager<Picture, Long>() {
                public AbstractDao<Picture, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getPictureDao();
                }
            };
        return pictureDao;
    }
}
