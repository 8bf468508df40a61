/*
 * Represents a doctor both as a row in a multi-type list (item type 1) and as a Parcelable that
 * can be passed between Android components. Identity rests on docid alone, since equals and
 * hashCode both use it. getShownName compares docid with the docid held by SharedPreferencesHelper
 * to show 我 for the current user. writeToParcel and the Parcel constructor share one field order;
 * isExist is left out of it, so it comes back false after a round trip.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

public class OurDoctor implements MultiItemEntity, Parcelable {
    /**
     * Boxed Long ids, so either may be null; they are parceled with writeValue, which keeps null.
     */
    private Long id;
    private Long emergencyId;
    //医生ID
    private int docid;
    //医生名字
    private String docname;
    private int status;
    //医生职称
    private String doctitle;
    //头像地址
    private String docpic;
    //性别
    private int docsex;
    //擅长
    private String docskill;

    private String officename;
    /**
     * operatorid is held as a String, unlike the int docid.
     */
    private String operatorid;
    private String operatorname;
    private String docphone;
    private int iswarkman;

    /**
     * UI flags defaulting to false: showDel is carried through a Parcel as one byte, and isExist
     * is not parceled at all.
     */
    private boolean showDel = false;
    private boolean isExist = false;

    @Override
    public String toString() {
        return "OurDoctor{" +
                "id=" + id +
                ", emergencyId=" + emergencyId +
                ", docid=" + docid +
                ", docname='" + docname + '\'' +
                ", status=" + status +
                ", doctitle='" + doctitle + '\'' +
                ", docpic='" + docpic + '\'' +
                ", docsex=" + docsex +
                ", docskill='" + docskill + '\'' +
                ", officename='" + officename + '\'' +
                ", operatorid='" + operatorid + '\'' +
                ", operatorname='" + operatorname + '\'' +
                ", docphone='" + docphone + '\'' +
                ", iswarkman=" + iswarkman +
                ", showDel=" + showDel +
                ", isExist=" + isExist +
                '}';
    }

    public OurDoctor() {
    }

    /**
     * Sets every parceled data field; showDel and isExist keep their false defaults.
     */
    public OurDoctor(Long id, Long emergencyId,
                     int docid, String docname, int status,
                     String doctitle, String docpic, int docsex, String docskill,
                     String officename, String operatorid, String operatorname,
                     String docphone, int iswarkman) {
        this.id = id;
        this.emergencyId = emergencyId;
        this.docid = docid;
        this.docname = docname;
        this.status = status;
        this.doctitle = doctitle;
        this.docpic = docpic;
        this.docsex = docsex;
        this.docskill = docskill;
        this.officename = officename;
        this.operatorid = operatorid;
        this.operatorname = operatorname;
        this.docphone = docphone;
        this.iswarkman = iswarkman;
    }

    /**
     * Leaves docid at 0, so all doctors built this way are equal to each other under equals and
     * share hashCode 0.
     */
    public OurDoctor(String docname, String doctitle, String docskill) {
        this.docname = docname;
        this.doctitle = doctitle;
        this.docskill = docskill;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDoctitle() {
        return doctitle;
    }

    public void setDoctitle(String doctitle) {
        this.doctitle = doctitle;
    }

    public String getDocpic() {
        return docpic;
    }

    public void setDocpic(String docpic) {
        this.docpic = docpic;
    }

    public int getDocsex() {
        return docsex;
    }

    public void setDocsex(int docsex) {
        this.docsex = docsex;
    }

    public String getDocskill() {
        return docskill;
    }

    public void setDocskill(String docskill) {
        this.docskill = docskill;
    }

    /**
     * Reads the same field as getShowDel.
     */
    public boolean isShowDel() {
        return showDel;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    /**
     * isExist and getIsExist read the same field, and setExist and setIsExist both write it.
     */
    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        this.isExist = exist;
    }

    public String getOfficename() {
        return officename;
    }

    public void setOfficename(String officename) {
        this.officename = officename;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getOperatorname() {
        return operatorname;
    }

    public void setOperatorname(String operatorname) {
        this.operatorname = operatorname;
    }

    public String getDocphone() {
        return docphone;
    }

    public void setDocphone(String docphone) {
        this.docphone = docphone;
    }

    /**
     * Shows "我" when this doctor is the current user. The docid is compared as text, so docid 12
     * matches a stored "12".
     */
    public String getShownName() {
        // A null stored id never matches the string form of docid, so docname is returned.
        String currId = SharedPreferencesHelper.getInstance().getDocid();
        if (String.valueOf(docid).equals(currId)) {
            return "我";
        } else {
            return docname;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // null, a different class or a subclass instance is never equal.
        if (o == null || getClass() != o.getClass()) return false;

        OurDoctor ourDoctor = (OurDoctor) o;

        // Only docid is compared, so two doctors with the same docid but different names or
        // offices are equal; List.contains and List.remove therefore also match by docid.
        return docid == ourDoctor.docid;

    }

    @Override
    public int hashCode() {
        // Returns docid directly, consistent with equals: docid 12 hashes to 12.
        return docid;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is docid, docname, status, doctitle, docpic, docsex, docskill, officename,
        // operatorid, operatorname, docphone, id, emergencyId, iswarkman, showDel; the Parcel
        // constructor must read in this same order.
        dest.writeInt(this.docid);
        dest.writeString(this.docname);
        dest.writeInt(this.status);
        dest.writeString(this.doctitle);
        dest.writeString(this.docpic);
        dest.writeInt(this.docsex);
        dest.writeString(this.docskill);
        dest.writeString(this.officename);
        dest.writeString(this.operatorid);
        dest.writeString(this.operatorname);
        dest.writeString(this.docphone);
        // writeValue records a type tag before the value, so a null id or emergencyId is written
        // as null instead of failing on unboxing.
        dest.writeValue(this.id);
        dest.writeValue(this.emergencyId);
        dest.writeInt(this.iswarkman);
        // The boolean goes through a byte: 1 for true, 0 for false.
        dest.writeByte((byte) (showDel ? 1 : 0));
    }

    protected OurDoctor(Parcel in) {
        this.docid = in.readInt();
        this.docname = in.readString();
        this.status = in.readInt();
        this.doctitle = in.readString();
        this.docpic = in.readString();
        this.docsex = in.readInt();
        this.docskill = in.readString();
        this.officename = in.readString();
        this.operatorid = in.readString();
        this.operatorname = in.readString();
        this.docphone = in.readString();
        // readValue returns Object, so the cast restores Long; a written null comes back as null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.emergencyId = (Long) in.readValue(Long.class.getClassLoader());
        this.iswarkman = in.readInt();
        // Any non-zero byte counts as true; isExist is not read and stays false.
        this.showDel = in.readByte() != 0;
    }

    public static final Creator<OurDoctor> CREATOR = new Creator<OurDoctor>() {
        @Override
        public OurDoctor createFromParcel(Parcel source) {
            return new OurDoctor(source);
        }

        @Override
        public OurDoctor[] newArray(int size) {
            return new OurDoctor[size];
        }
    };

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getShowDel() {
        return this.showDel;
    }

    public boolean getIsExist() {
        return this.isExist;
    }

    public void setIsExist(boolean isExist) {
        this.isExist = isExist;
    }

    public Long getEmergencyId() {
        return this.emergencyId;
    }

    public void setEmergencyId(Long emergencyId) {
        this.emergencyId = emergencyId;
    }

    public int getIswarkman() {
        return iswarkman;
    }

    public void setIswarkman(int iswarkman) {
        this.iswarkman = iswarkman;
    }

    @Override
    public int getItemType() {
        return 1;
    }


}
