package com.galsadex.mworkstation.entity;

import java.util.List;

/**
 * Answer of GetGroupDoctorList: the doctors in an emergency's group.
 */
public class GroupDoctorList extends BaseResponse {
    private List<OurDoctor> docList;

    public List<OurDoctor> getDocList() {
        return docList;
    }
}
