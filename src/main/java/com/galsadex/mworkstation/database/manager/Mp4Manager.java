/*
 * Hands out one cached DBManager for Mp4 records, created on first request, with the DAO taken
 * from the application session.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.Mp4;

import org.greenrobot.greendao.AbstractDao;

/**
 * mp4表操作类
 * */
public class Mp4Manager {

	private static final String TAG = "Mp4Manager";
	
	
	private static DBManager<Mp4, Long> mp4Dao;

	/**
	 * The anonymous DBManager is built once and kept in the static field.
	 */
	public static DBManager<Mp4, Long> getmp4Dao() {
		if (mp4Dao == null)
			mp4Dao = new DBManager<Mp4, Long>() {
				public AbstractDao<Mp4, Long> getAbstractDao() {
					return MyApplication.getDaoSession().getMp4Dao();
				}
			};
		return mp4Dao;
	}
	
	
	
	
}
