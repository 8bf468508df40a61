package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.adapter.entity.AbstractExpandableItem;
import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

/**
 * Middle row of the doctor picker: an office of a hospital, expanding to its doctors. Offices
 * are the same when hospital id and office name are.
 */
public class LevelOffice extends AbstractExpandableItem<LevelDoctor> implements MultiItemEntity {
    private String operatorid;
    private String officename;

    public LevelOffice(String operatorid, String officename) {
        this.operatorid = operatorid;
        this.officename = officename;
    }

    public String getOfficeName() {
        return officename;
    }

    @Override
    public int getLevel() {
        return 1;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LevelOffice that = (LevelOffice) o;
        return (operatorid != null ? operatorid.equals(that.operatorid) : that.operatorid == null)
                && (officename != null ? officename.equals(that.officename) : that.officename == null);
    }

    @Override
    public int hashCode() {
        return 31 * (operatorid != null ? operatorid.hashCode() : 0) + (officename != null ? officename.hashCode() : 0);
    }
}
