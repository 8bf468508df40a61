package com.galsadex.mworkstation.entity;

import java.util.List;

/**
 * Answer of GetTypeList: the kinds of emergency the hospital can start.
 */
public class CreateTypeEntity extends BaseResponse {
    private List<CreateTypeItemEntity> typeList;

    public List<CreateTypeItemEntity> getTypeList() {
        return typeList;
    }
}
