package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

/**
 * A row of the notice list: a header (0, data is its title), a transfer notice (1) or a one-key
 * notice (2).
 */
public class NoticeActivityEntity implements MultiItemEntity {
    private int viewType;
    private Object data;

    public NoticeActivityEntity(int viewType, Object data) {
        this.viewType = viewType;
        this.data = data;
    }

    public int getViewType() {
        return viewType;
    }

    public Object getData() {
        return data;
    }

    @Override
    public int getItemType() {
        return viewType;
    }
}
