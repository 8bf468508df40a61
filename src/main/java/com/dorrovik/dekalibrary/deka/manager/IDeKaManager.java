package com.dorrovik.dekalibrary.deka.manager;

/**
 * @Description：IDeKaManager
 */

public interface IDeKaManager {

    /**
     * readCardInfoWithType in DeKaManager has no case for OtherCard or OrderAll and returns a
     * failure for them.
     */
    enum Type {
        OPEN, CLOSE,
        IDCard, SSCard, SMCard, OtherCard,
        /**
         * Names give the read order, e.g. Order_ID_SS_SM tries the ID card, then the social
         * security card, then the citizen card.
         */
        Order_ID_SS_SM, Order_ID_SM_SS,
        OrderAll,
    }

    /**
     * 打开与德卡设备的连接
     * @param dekaMacAddress 德卡Mac地址
     * @return 信息实体类
     */
    DekaInfoEntity openDekaDevice(String dekaMacAddress);

    /**
     * 与德卡设备断开连接
     * @return 信息实体类
     */
    DekaInfoEntity closeDeKaDevice();

    /**
     * 根据相应的顺序类别读取卡片信息
     * @param type 顺序类别
     * @return 卡片信息实体类
     */
    DekaInfoEntity readCardInfoWithType(Type type);

    /**
     * 顺序读取 身份证，市民卡，社保卡信息
     * @return 第一个读取成功的卡片信息实体类
     */
    DekaInfoEntity readCardInfoWithIDSMSSOrder();

    /**
     * 顺序读取 身份证，社保卡，市民卡信息
     * @return 第一个读取成功的卡片信息实体类
     */
    DekaInfoEntity readCardInfoWithIDSSSmOrder();

    /**
     * 读取身份证信息
     * @return 身份证信息实体类
     */
    DekaInfoEntity readIDCardInfo();

    /**
     * 读取社保卡信息
     * @return 社保卡信息实体类
     */
    DekaInfoEntity readSSCardInfo();

    /**
     * 读取市民卡信息
     * @return 市民卡信息实体类
     */
    DekaInfoEntity readSMCardInfo();
}
