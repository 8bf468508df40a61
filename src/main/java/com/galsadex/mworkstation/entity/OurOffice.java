/*
 * Represents an office as a top-level expandable group row (level 0, item type 0) whose children
 * are OurDoctor entries. The office keeps its own docList field, and equality is based on office
 * name.
 */
package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.adapter.entity.AbstractExpandableItem;
import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

import java.util.ArrayList;

public class OurOffice extends AbstractExpandableItem<OurDoctor> implements MultiItemEntity {
    private String officename;
    private int officeid;
    private ArrayList<OurDoctor> docList;

    public String getOfficename() {
        return officename;
    }

    public void setOfficename(String officename) {
        this.officename = officename;
    }

    public int getOfficeid() {
        return officeid;
    }

    public void setOfficeid(int officeid) {
        this.officeid = officeid;
    }

    /**
     * Returns this class's own docList field; nothing here copies it into the expandable item's
     * children.
     */
    public ArrayList<OurDoctor> getDoclist() {
        return docList;
    }

    public void setDoclist(ArrayList<OurDoctor> docList) {
        this.docList = docList;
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
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;

        OurOffice that = (OurOffice) o;

        // A null officename on either side makes the offices unequal, even when both names are
        // null, unless they are the same object; officeid and docList are not compared.
        if (this.officename == null) return false;
        if (that.officename == null) return false;
        if (!this.officename.equals(that.officename)) return false;
        return true;
    }

    @Override
    public String toString() {
        // Appends the superclass's toString after the office fields.
        return "OurOffice{" +
                "officename='" + officename + '\'' +
                ", officeid=" + officeid +
                ", docList=" + docList +
                "} " + super.toString();
    }
}
