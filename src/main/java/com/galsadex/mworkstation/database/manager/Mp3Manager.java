/*
 * Hands out one cached DBManager for Mp3 records, created on first request, with the DAO taken
 * from the application session.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.chat.Mp3;

import org.greenrobot.greendao.AbstractDao;

public class Mp3Manager {

	private static final String TAG = "Mp3Manager";
	
	
	private static DBManager<Mp3, Long> mp3Dao;

	/**
	 * The anonymous DBManager is built once and kept in the static field.
	 */
	public static DBManager<Mp3, Long> getmp3Dao() {
		if (mp3Dao == null)
			mp3Dao = new DBManager<Mp3, Long>() {
				public AbstractDao<Mp3, Long> getAbstractDao() {
					return MyApplication.getDaoSession().getMp3Dao();
				}
			};
		return mp3Dao;
	}
	
	
	
	
}
