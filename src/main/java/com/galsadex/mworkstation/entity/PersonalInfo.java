/*
 * A mutable record of fourteen values (a boxed Long id, ten strings and three ints) that can be
 * passed between Android components as a Parcelable. It extends BaseResponse. writeToParcel and
 * the protected Parcel constructor must handle the fields in exactly the same order, because a
 * Parcel is read back by position and not by name. CREATOR calls that constructor to rebuild an
 * instance. The getters and setters store and return values unchanged, with no checks.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonalInfo extends BaseResponse implements Parcelable {

    private Long id;
    private String docid;
    private String status;
    private String docpic;
    private String docname;
    private int docsex;
    private String docphone;
    private String doctitle;
    private int officeid;
    private String officename;
    private String docskill;
    private String operatorname;
    private int notice;
    /**
     * Declared and parcelled last, after notice, but passed fifth to the full constructor, right
     * after docpic.
     */
    private String docPicLocal;

    public PersonalInfo() {

    }

    /**
     * The parameter order differs from the field and parcel order: docPicLocal comes fifth,
     * between docpic and docname. These are adjacent String parameters, so swapping them still
     * compiles and silently stores each value in the other field.
     */
    public PersonalInfo(Long id, String docid, String status, String docpic, String docPicLocal, String docname,
                        int docsex, String docphone, String doctitle, int officeid, String officename, String docskill, String operatorname, int notice) {
        this.id = id;
        this.docid = docid;
        this.status = status;
        this.docpic = docpic;
        this.docPicLocal = docPicLocal;
        this.docname = docname;
        this.docsex = docsex;
        this.docphone = docphone;
        this.doctitle = doctitle;
        this.officeid = officeid;
        this.officename = officename;
        this.docskill = docskill;
        this.operatorname = operatorname;
        this.notice = notice;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDocpic() {
        return docpic;
    }

    public void setDocpic(String docpic) {
        this.docpic = docpic;
    }

    public String getDocname() {
        return docname;
    }

    public void setDocname(String docname) {
        this.docname = docname;
    }

    public int getDocsex() {
        return docsex;
    }

    public void setDocsex(int docsex) {
        this.docsex = docsex;
    }

    public String getDocphone() {
        return docphone;
    }

    public void setDocphone(String docphone) {
        this.docphone = docphone;
    }

    public String getDoctitle() {
        return doctitle;
    }

    public void setDoctitle(String doctitle) {
        this.doctitle = doctitle;
    }

    public int getOfficeid() {
        return officeid;
    }

    public void setOfficeid(int officeid) {
        this.officeid = officeid;
    }

    public String getOfficename() {
        return officename;
    }

    public void setOfficename(String officename) {
        this.officename = officename;
    }

    public String getDocskill() {
        return docskill;
    }

    public void setDocskill(String docskill) {
        this.docskill = docskill;
    }

    public String getOperatorname() {
        return operatorname;
    }

    public void setOperatorname(String operatorname) {
        this.operatorname = operatorname;
    }

    public String getDocPicLocal() {
        return docPicLocal;
    }

    public void setDocPicLocal(String docPicLocal) {
        this.docPicLocal = docPicLocal;
    }

    /**
     * Appends the superclass's own toString output after the closing brace, so the result holds
     * both this class's fields and whatever BaseResponse prints.
     */
    @Override
    public String toString() {
        return "PersonalInfo{" +
                "id=" + id +
                ", docid='" + docid + '\'' +
                ", status='" + status + '\'' +
                ", docpic='" + docpic + '\'' +
                ", docPicLocal='" + docPicLocal + '\'' +
                ", docname='" + docname + '\'' +
                ", docsex=" + docsex +
                ", docphone='" + docphone + '\'' +
                ", doctitle='" + doctitle + '\'' +
                ", officeid=" + officeid +
                ", officename='" + officename + '\'' +
                ", docskill='" + docskill + '\'' +
                ", operatorname='" + operatorname + '\'' +
                "} " + super.toString();
    }

    /**
     * Returns 0 because the flattened form holds only strings, ints and a boxed Long, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the fields declared in this class are written. Anything held by BaseResponse is not
     * carried across the Parcel. Any field added here needs a matching read in the Parcel
     * constructor, in the same slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the value, so a null id comes back as null instead
        // of failing or becoming 0.
        dest.writeValue(this.id);
        dest.writeString(this.docid);
        dest.writeString(this.status);
        dest.writeString(this.docpic);
        dest.writeString(this.docname);
        dest.writeInt(this.docsex);
        dest.writeString(this.docphone);
        dest.writeString(this.doctitle);
        dest.writeInt(this.officeid);
        dest.writeString(this.officename);
        dest.writeString(this.docskill);
        dest.writeString(this.operatorname);
        dest.writeInt(this.notice);
        dest.writeString(this.docPicLocal);
    }

    /**
     * Reads the fields in the same sequence writeToParcel wrote them: id, docid, status, docpic,
     * docname, docsex, docphone, doctitle, officeid, officename, docskill, operatorname, notice,
     * docPicLocal. Reading even one slot out of order shifts every later value.
     */
    protected PersonalInfo(Parcel in) {
        // readValue returns the boxed Long, or null when a null was written. The cast is safe only
        // because the matching write was a Long.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.docid = in.readString();
        this.status = in.readString();
        this.docpic = in.readString();
        this.docname = in.readString();
        this.docsex = in.readInt();
        this.docphone = in.readString();
        this.doctitle = in.readString();
        this.officeid = in.readInt();
        this.officename = in.readString();
        this.docskill = in.readString();
        this.operatorname = in.readString();
        this.notice = in.readInt();
        this.docPicLocal = in.readString();
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    /**
     * Android looks up this static field by the name CREATOR when it unparcels the type. newArray
     * lets it allocate typed arrays of empty slots.
     */
    public static final Creator<PersonalInfo> CREATOR = new Creator<PersonalInfo>() {
        @Override
        public PersonalInfo createFromParcel(Parcel source) {
            return new PersonalInfo(source);
        }

        @Override
        public PersonalInfo[] newArray(int size) {
            return new PersonalInfo[size];
        }
    };
}
