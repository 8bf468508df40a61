package com.galsadex.mworkstation.entity;

import java.util.List;

/**
 * Answer of GetDocListByHospitalID: the hospital's offices with their doctors.
 */
public class OurHospital extends BaseResponse {
    private List<OurOffice> officelist;

    public List<OurOffice> getOfficelist() {
        return officelist;
    }
}
