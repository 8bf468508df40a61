/*
 * Base for the per-app share helpers. Subclasses check whether their app is installed, report
 * their app type, and turn a chat message or a web page into a shareBase call. They share one
 * summary text and a title prefix built from the emergency record.
 */
package com.galsadex.mworkstation.utils.share;

import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

public abstract class IShareUtil {
    public static final String DESCRIPTION = "请尽快查看相关信息！";

    public abstract void shareAidChat(BaseActivity activity, SosMsg msg, Emergency emergency);

    public abstract void shareWebPage(BaseActivity activity, String url, String title);

    /**
     * app是否安装，如果没安装会进行提示
     *
     * @return 安装返回true，不安装返回false
     */
    protected abstract boolean isAppInstalled();

    protected abstract int getShareAppType();

    protected abstract void shareBase(BaseActivity activity, int shareType, String extra, String description, String imageUrl);

    /**
     * Uses the emergency's operator name unless it is "本院", in which case the hospital name stored
     * in preferences is used. Hospital H and account A give "H 患者A 相关".
     */
    StringBuilder generateTitlePrefix(Emergency emergency) {
        String hospitalName = SharedPreferencesHelper.getInstance().getHospitalName();
        return new StringBuilder(!"本院".equals(emergency.getOperatorName()) ? emergency.getOperatorName() : hospitalName).append(" 患者").append(emergency.getAccountName()).append(" 相关");
    }
}
