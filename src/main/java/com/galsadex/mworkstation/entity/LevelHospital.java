package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.adapter.entity.AbstractExpandableItem;
import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

/**
 * Top row of the doctor picker: a hospital, expanding to its offices. Hospitals are the same
 * when their ids are.
 */
public class LevelHospital extends AbstractExpandableItem<LevelOffice> implements MultiItemEntity {
    private String operatorid;
    private String operatorname;

    public LevelHospital(String operatorid, String operatorname) {
        this.operatorid = operatorid;
        this.operatorname = operatorname;
    }

    public String getHospitalName() {
        return operatorname;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LevelHospital that = (LevelHospital) o;
        return operatorid != null ? operatorid.equals(that.operatorid) : that.operatorid == null;
    }

    @Override
    public int hashCode() {
        return operatorid != null ? operatorid.hashCode() : 0;
    }
}
