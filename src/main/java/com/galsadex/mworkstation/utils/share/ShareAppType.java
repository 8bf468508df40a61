package com.galsadex.mworkstation.utils.share;

import android.support.annotation.DrawableRes;

import com.galsadex.mworkstation.R;

/**
 * The apps content can be shared to, in the order the share popup lists them.
 */
public enum ShareAppType {
    WEIXIN("微信", R.drawable.share_app_type_weixin),
    QQ("QQ", R.drawable.share_app_type_qq);

    private final String name;
    private final int iconRes;

    ShareAppType(String name, @DrawableRes int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }
}
