/*
 * Hands out one cached share helper per app type, keyed by enum ordinal, and creates the WEIXIN or
 * QQ helper on first request.
 */
package com.galsadex.mworkstation.utils.share;

import java.util.HashMap;
import java.util.Map;

public class ShareUtilFactory {
    private static Map<Integer, IShareUtil> sShareUtilMap = new HashMap<>();

    public static IShareUtil getShareUtil(ShareAppType shareAppType) {
        int appType = shareAppType.ordinal();
        IShareUtil shareUtil = sShareUtilMap.get(appType);
        // Any other type yields null, and that null is stored, so the lookup repeats on every
        // call.
        if (shareUtil == null) {
            if (appType == ShareAppType.WEIXIN.ordinal()) {
                shareUtil = new WxShareUtil();
            } else if (appType == ShareAppType.QQ.ordinal()) {
                shareUtil = new QQShareUtil();
            }
            sShareUtilMap.put(appType, shareUtil);
        }
        return shareUtil;
    }
}
