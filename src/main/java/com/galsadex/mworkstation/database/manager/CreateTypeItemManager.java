/*
 * Stores per-doctor module entries, identified by docid plus module id, through a lazily created
 * greenDAO DBManager. Saving looks up an existing row by docid and module id, then either updates
 * it under the same primary key or inserts a new one. Other methods list all entries of a docid,
 * find one by module name, or delete all of a docid's entries.
 */
package com.galsadex.mworkstation.database.manager;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.entity.CreateTypeItemEntity;
import com.galsadex.mworkstation.entity.dao.CreateTypeItemEntityDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class CreateTypeItemManager {
    private static final String TAG = "CreateTypeItemManager";
    private static DBManager<CreateTypeItemEntity, Long> createTypeItemDao;

    public static DBManager<CreateTypeItemEntity, Long> getCreateTypeItemDao() {
        if (createTypeItemDao == null) {
            createTypeItemDao = new DBManager<CreateTypeItemEntity, Long>() {
                @Override
                public AbstractDao<CreateTypeItemEntity, Long> getAbstractDao() {
                    return MyApplication.getDaoSession().getCreateTypeItemEntityDao();
                }

            };
        }
        return createTypeItemDao;
    }

    /**
     * Returns false for a null or empty list and stops at the first item that fails; items before
     * it stay written, since no transaction wraps the loop.
     */
    public static Boolean insertOrUpDateCreateTypes(List<CreateTypeItemEntity> createTypeItems) {
        if (createTypeItems == null || createTypeItems.size() <= 0)
            return false;
        boolean result = true;
        for (CreateTypeItemEntity item : createTypeItems) {
            if (!CreateTypeItemManager.insertOrUpDateCreateType(item))
                return false;
        }
        return result;
    }

    /**
     * 插入模块
     *
     * @param item
     * @return
     */
    public static Boolean insertOrUpDateCreateType(CreateTypeItemEntity item) {
        String docid = item.getDocid();
        int moduleid = item.getModuleid();
        // A null docid is rejected before any query runs.
        if (docid == null) {
            return false;
        }
        CreateTypeItemEntity dbTypeItem = CreateTypeItemManager.queryCreateType(docid, moduleid);

        if (dbTypeItem != null) {
            // Copying the stored primary key makes update() overwrite that row instead of adding a
            // second row for the same docid and module.
            item.setPrimaryKeyId(dbTypeItem.getPrimaryKeyId());
            return CreateTypeItemManager.updateCreateType(item);
        }

        return getCreateTypeItemDao().insert(item);
    }

    /**
     * 查找模块
     *
     * @param docid
     * @param moduleid
     * @return
     */
    public static CreateTypeItemEntity queryCreateType(String docid, int moduleid) {
        // unique() returns null when no row matches and throws when several rows share the docid
        // and module id.
        return getCreateTypeItemDao().queryBuilder().where(CreateTypeItemEntityDao.Properties.Docid.eq(docid),
                CreateTypeItemEntityDao.Properties.Moduleid.eq(moduleid)).unique();
    }

    /**
     * 查找某一个用户的模块
     *
     * @param docid
     * @return
     */
    public static List<CreateTypeItemEntity> queryAllCreateType(String docid) {
        // Returns null, not an empty list, for a null docid.
        if (docid == null)
            return null;
        return getCreateTypeItemDao().queryBuilder().where(CreateTypeItemEntityDao.Properties.Docid.eq(docid)).build().list();
    }

    /**
     * 更新模块
     *
     * @return
     */
    private static Boolean updateCreateType(CreateTypeItemEntity item) {
        return getCreateTypeItemDao().update(item);
    }

    /**
     * 删除某一个用户的模块
     *
     * @param docid
     * @return
     */
    public static Boolean deleteCreateType(String docid) {
        // Returns true only when at least one row was found and every delete ran; no rows gives
        // false, and an exception part-way also gives false while the rows already deleted stay
        // gone.
        List<CreateTypeItemEntity> items = CreateTypeItemManager.queryAllCreateType(docid);
        Boolean result = false;
        if (items != null && items.size() > 0) {
            try {
                for (CreateTypeItemEntity item : items)
                    getCreateTypeItemDao().delete(item);
                result = true;
            } catch (Exception e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 根据模块名 获取模块id
     *
     * @param docid
     * @param modelName
     * @return
     */
    public static CreateTypeItemEntity queryModelId(String docid, String modelName) {
        // Matches on docid and module name together and returns the whole entity, or null when
        // nothing matches.
        return getCreateTypeItemDao().queryBuilder().where(
                CreateTypeItemEntityDao.Properties.Docid.eq(docid),
                CreateTypeItemEntityDao.Properties.Modulename.eq(modelName)).unique();
    }

}
