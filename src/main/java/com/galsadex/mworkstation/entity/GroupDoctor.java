/*
 * Holds one doctor's record: numeric docid and operatorid plus name, icon, office, operator name,
 * title and skill strings, and a showDel flag. Equality and hashing cover the eight data fields.
 * The object can pass between Android components as a Parcelable. writeToParcel writes the fields
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order. No field is validated, so any string may be null.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupDoctor implements Parcelable{
    private int docid;
    private String docname;
    private String docicon;
    private String officename;
    private int operatorid;
    private String operatorname;
    private String doctitle;
    private String docskill;
    /**
     * Takes no part in equals or hashCode, so toggling it leaves a doctor equal to its untoggled
     * copy and hashing the same; toString still prints it.
     */
    private boolean showDel;

    public int getDocid() {
        return docid;
    }

    public void setDocid(int docid) {
        this.docid = docid;
    }

    public String getDocname() {
        return docname;
    }

    public void setDocname(String docname) {
        this.docname = docname;
    }

    public String getDocicon() {
        return docicon;
    }

    public void setDocicon(String docicon) {
        this.docicon = docicon;
    }

    public String getOfficename() {
        return officename;
    }

    public void setOfficename(String officename) {
        this.officename = officename;
    }

    public int getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(int operatorid) {
        this.operatorid = operatorid;
    }

    public String getOperatorname() {
        return operatorname;
    }

    public void setOperatorname(String operatorname) {
        this.operatorname = operatorname;
    }

    public String getDoctitle() {
        return doctitle;
    }

    public void setDoctitle(String doctitle) {
        this.doctitle = doctitle;
    }

    public String getDocskill() {
        return docskill;
    }

    public void setDocskill(String docskill) {
        this.docskill = docskill;
    }

    public boolean isShowDel() {
        return showDel;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // GroupDoctor, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        GroupDoctor that = (GroupDoctor) o;

        // Two doctors are equal only when all eight data fields match; the two ints compare by
        // value, the six strings with String.equals.
        if (docid != that.docid) return false;
        if (operatorid != that.operatorid) return false;
        // The string fields may be null here and in hashCode; two null fields count as equal.
        if (docname != null ? !docname.equals(that.docname) : that.docname != null) return false;
        if (docicon != null ? !docicon.equals(that.docicon) : that.docicon != null) return false;
        if (officename != null ? !officename.equals(that.officename) : that.officename != null) return false;
        if (operatorname != null ? !operatorname.equals(that.operatorname) : that.operatorname != null) return false;
        if (doctitle != null ? !doctitle.equals(that.doctitle) : that.doctitle != null) return false;
        return docskill != null ? docskill.equals(that.docskill) : that.docskill == null;

    }

    @Override
    public int hashCode() {
        // Chains the same eight fields that equals uses with the usual 31 multiplier, so equal
        // objects always hash alike; a null string adds 0. Example: docid 1, operatorid 2 and all
        // strings null give 1, 31, 961, 29791, then 31*29791+2 = 923523, then 28629213 and
        // 887505603, and the last step 887505603*31 = 27512673693 wraps in int arithmetic to
        // 1742869917. The wrap is silent and harmless for hashing.
        int result = docid;
        result = 31 * result + (docname != null ? docname.hashCode() : 0);
        result = 31 * result + (docicon != null ? docicon.hashCode() : 0);
        result = 31 * result + (officename != null ? officename.hashCode() : 0);
        result = 31 * result + operatorid;
        result = 31 * result + (operatorname != null ? operatorname.hashCode() : 0);
        result = 31 * result + (doctitle != null ? doctitle.hashCode() : 0);
        result = 31 * result + (docskill != null ? docskill.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return
                "GroupDoctor{" +
                        "docid=" + docid +
                        ", docname='" + docname + '\'' +
                        ", docicon='" + docicon + '\'' +
                        ", officename='" + officename + '\'' +
                        ", operatorid=" + operatorid +
                        ", operatorname='" + operatorname + '\'' +
                        ", doctitle='" + doctitle + '\'' +
                        ", docskill='" + docskill + '\'' +
                        ", showDel=" + showDel +
                        '}';
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. The Parcel constructor must read the same types
        // in exactly this order, so adding a field means changing both places together.
        dest.writeInt(this.docid);
        dest.writeString(this.docname);
        dest.writeString(this.docicon);
        dest.writeString(this.officename);
        dest.writeInt(this.operatorid);
        dest.writeString(this.operatorname);
        dest.writeString(this.doctitle);
        dest.writeString(this.docskill);
    }

    /**
     * For callers that fill the object through setters; the ints start at 0, the strings at null
     * and showDel at false.
     */
    public GroupDoctor() {
    }

    /**
     * Reads in the order writeToParcel wrote. It is protected, so code outside the package and
     * subclasses rebuilds instances through CREATOR.
     */
    protected GroupDoctor(Parcel in) {
        this.docid = in.readInt();
        this.docname = in.readString();
        this.docicon = in.readString();
        this.officename = in.readString();
        this.operatorid = in.readInt();
        this.operatorname = in.readString();
        this.doctitle = in.readString();
        this.docskill = in.readString();
    }

    /**
     * Android's Parcelable contract looks up this public static CREATOR field to rebuild single
     * instances and arrays.
     */
    public static final Creator<GroupDoctor> CREATOR = new Creator<GroupDoctor>() {
        @Override
        public GroupDoctor createFromParcel(Parcel source) {
            return new GroupDoctor(source);
        }

        @Override
        public GroupDoctor[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the contract expects.
            return new GroupDoctor[size];
        }
    };
}
