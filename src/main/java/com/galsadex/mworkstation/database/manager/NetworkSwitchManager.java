/*
 * Keeps the list of network entries and marks which one is current through a boolean column.
 * updateCurrentNetwork loads every row, removes duplicate instances, and rewrites each row's flag
 * so that only entries equal to the chosen one are marked. updateAllNetwork replaces the whole
 * table with a new list.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.NetworkSwitchEntity;
import com.galsadex.mworkstation.entity.dao.NetworkSwitchEntityDao;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;

public class NetworkSwitchManager {

    private static final String TAG = "NetworkSwitchManager";
    private static DBManager<NetworkSwitchEntity, Long> networkSwitchDao;

    /**
     * Created on the first call and cached in the static field.
     */
    public static DBManager<NetworkSwitchEntity, Long> getNetworkSwitchDao() {
        if (networkSwitchDao == null) {
            networkSwitchDao = new DBManager<NetworkSwitchEntity, Long>() {
                @Override
                public AbstractDao<NetworkSwitchEntity, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getNetworkSwitchEntityDao();
                }
            };
        }
        return networkSwitchDao;
    }

    /**
     * Looks a row up by its numeric webServiceIP and expects a single match or none.
     */
    public static NetworkSwitchEntity queryNetwork(long webServiceIP) {
        return getNetworkSwitchDao().queryBuilder()
                .where(NetworkSwitchEntityDao.Properties.WebServiceIP.eq(webServiceIP))
                .build().unique();
    }

    public static NetworkSwitchEntity queryCurrentNetwork() {
        // Expects at most one flagged row, which updateCurrentNetwork maintains by clearing every
        // other row.
        return getNetworkSwitchDao().queryBuilder()
                .where(NetworkSwitchEntityDao.Properties.CurrentNetwork.eq(true))
                .build().unique();
    }

    public static void updateCurrentNetwork(NetworkSwitchEntity currentNetworkEntity) {
        List<NetworkSwitchEntity> networkList = queryNetworkList();
        //防重复
        Set<NetworkSwitchEntity> set = new HashSet<>(networkList);
        networkList.clear();
        networkList.addAll(set);

        for (NetworkSwitchEntity networkSwitchEntity: networkList) {
            // For rows X, Y and Z with Y passed in, Y is set true while X and Z are set false;
            // setCurrentNetwork returns the entity, so it goes straight to update.
            if (networkSwitchEntity.equals(currentNetworkEntity)) {
                getNetworkSwitchDao().update(networkSwitchEntity.setCurrentNetwork(true));
            } else {
                getNetworkSwitchDao().update(networkSwitchEntity.setCurrentNetwork(false));
            }
        }

    }

    public static List<NetworkSwitchEntity> queryNetworkList() {
        return getNetworkSwitchDao().queryBuilder().build().list();
    }

    public static void updateAllNetwork(List<NetworkSwitchEntity> networkList) {
        // Delete and insert are separate calls, so if insertInTx throws the table is left empty.
        deleteAllNetwork();
        getNetworkSwitchDao().insertInTx(networkList);
    }

    public static Boolean deleteAllNetwork() {
        return getNetworkSwitchDao().deleteAll();
    }

}
