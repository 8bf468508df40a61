/*
 * Lazily creates, on its first call, one DBManager for Content rows with Long keys whose DAO comes
 * from the application's greenDAO session, and returns that same instance on every later call; no
 * other operations are defined.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.Content;

import org.greenrobot.greendao.AbstractDao;

public class ContentManager {
    private static final String TAG = "ContentManager";
    private static DBManager<Content, Long> contentDao;

    public static DBManager<Content,Long> getContentDao(){
        if (contentDao == null) {
            contentDao = new DBManager<Content, Long>() {
                @Override
                public AbstractDao< Content, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getContentDao();
                }

            };
        }
        return contentDao;
    }

}
