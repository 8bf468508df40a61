/*
 * Holds one chat message's content record (ids, text and link strings, an operator, times and an
 * office) as plain fields with getters and setters, and moves it between Android components as a
 * Parcelable. An instance is built in one of three ways: empty and then filled through setters,
 * from the full constructor, or from a Parcel through CREATOR, which calls the protected Parcel
 * constructor. A Parcel stores no field names, so writeToParcel and the Parcel constructor must
 * handle the same fields in the same order.
 */
package com.galsadex.mworkstation.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Content implements Parcelable {

    /**
     * Boxed Long, so it can be null. It is written with writeValue, which tags the value's type,
     * so a null comes back as null instead of 0.
     */
    private Long sosMsgId;
    private String extratip;
    private String tipcontent;
    private String noteid;
    private String notetip;
    private String note;
    private String noteaccount;
    private String notename;
    private String notetemplet;
    private String cmsgid;
    private String ctxt;
    private String sosurl;
    private String dataurl;
    private String timenodeurl;
    /**
     * opid, ptype and officeid are primitives. They are 0 when never set, cannot be null, and go
     * through writeInt and readInt.
     */
    private int opid;
    private String opname;
    private String crttime;
    private String endtime;
    private int ptype;
    private String ptime_pre;
    private String ptime_in;
    private int officeid;
    private String officename;

    /**
     * The setter stores the caller's list reference, not a copy, so any change made through either
     * reference is seen by both.
     */
    private List<String> officeIdList;

    public List<String> getOfficeIdList() {
        return officeIdList;
    }

    public void setOfficeIdList(List<String> officeIdList) {
        this.officeIdList = officeIdList;
    }

    /**
     * Leaves every reference field null and every int 0. Callers that fill the object through
     * setters start here.
     */
    public Content() {
    }

    public Long getSosMsgId() {
        return sosMsgId;
    }

    public void setSosMsgId(Long sosMsgId) {
        this.sosMsgId = sosMsgId;
    }

    public String getExtratip() {
        return extratip;
    }

    public void setExtratip(String extratip) {
        this.extratip = extratip;
    }

    public String getTipcontent() {
        return tipcontent;
    }

    public void setTipcontent(String tipcontent) {
        this.tipcontent = tipcontent;
    }

    public String getNoteid() {
        return noteid;
    }

    public void setNoteid(String noteid) {
        this.noteid = noteid;
    }

    public String getNotetip() {
        return notetip;
    }

    public void setNotetip(String notetip) {
        this.notetip = notetip;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNoteaccount() {
        return noteaccount;
    }

    public void setNoteaccount(String noteaccount) {
        this.noteaccount = noteaccount;
    }

    public String getNotename() {
        return notename;
    }

    public void setNotename(String notename) {
        this.notename = notename;
    }

    public String getNotetemplet() {
        return notetemplet;
    }

    public void setNotetemplet(String notetemplet) {
        this.notetemplet = notetemplet;
    }

    public String getCmsgid() {
        return cmsgid;
    }

    public void setCmsgid(String cmsgid) {
        this.cmsgid = cmsgid;
    }

    public String getCtxt() {
        return ctxt;
    }

    public void setCtxt(String ctxt) {
        this.ctxt = ctxt;
    }

    public String getSosurl() {
        return sosurl;
    }

    public void setSosurl(String sosurl) {
        this.sosurl = sosurl;
    }

    public String getDataurl() {
        return dataurl;
    }

    public void setDataurl(String dataurl) {
        this.dataurl = dataurl;
    }

    public String getTimenodeurl() {
        return timenodeurl;
    }

    public void setTimenodeurl(String timenodeurl) {
        this.timenodeurl = timenodeurl;
    }

    public int getOpid() {
        return opid;
    }

    public void setOpid(int opid) {
        this.opid = opid;
    }

    public String getOpname() {
        return opname;
    }

    public void setOpname(String opname) {
        this.opname = opname;
    }

    public String getCrttime() {
        return crttime;
    }

    public void setCrttime(String crttime) {
        this.crttime = crttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getPtype() {
        return ptype;
    }

    public void setPtype(int ptype) {
        this.ptype = ptype;
    }

    public String getPtime_pre() {
        return ptime_pre;
    }

    public void setPtime_pre(String ptime_pre) {
        this.ptime_pre = ptime_pre;
    }

    public String getPtime_in() {
        return ptime_in;
    }

    public void setPtime_in(String ptime_in) {
        this.ptime_in = ptime_in;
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

    /**
     * Builds a one-line debug string of the fields from sosMsgId through ptime_in, in declaration
     * order. Int values are quoted like the strings, and null references print as the word null.
     */
    @Override
    public String toString() {
        return "Content{" + "sosMsgId=" + sosMsgId + ", extratip='" + extratip + '\'' + ", tipcontent='" + tipcontent + '\'' + ", noteid='" + noteid + '\'' + ", notetip='" + notetip + '\'' + ", note='" + note + '\'' + ", noteaccount='" + noteaccount + '\'' + ", notename='" + notename + '\'' + ", notetemplet='" + notetemplet + '\'' + ", cmsgid='" + cmsgid + '\'' + ", ctxt='" + ctxt + '\'' + ", sosurl='" + sosurl + '\'' + ", dataurl='" + dataurl + '\'' + ", timenodeurl='" + timenodeurl + '\'' + ", opid='" + opid + '\'' + ", opname='" + opname + '\'' + ", crttime='" + crttime + '\'' + ", endtime='" + endtime + '\'' + ", ptype='" + ptype + '\'' + ", ptime_pre='" + ptime_pre + '\'' + ", ptime_in='" + ptime_in + '\'' + '}';
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The call order here is the wire format. sosMsgId goes first as a tagged value, then strings
     * and ints in declaration order. Example: opid is the fifteenth item, so it must also be the
     * fifteenth item read back. writeString accepts null and records it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.sosMsgId);
        dest.writeString(this.extratip);
        dest.writeString(this.tipcontent);
        dest.writeString(this.noteid);
        dest.writeString(this.notetip);
        dest.writeString(this.note);
        dest.writeString(this.noteaccount);
        dest.writeString(this.notename);
        dest.writeString(this.notetemplet);
        dest.writeString(this.cmsgid);
        dest.writeString(this.ctxt);
        dest.writeString(this.sosurl);
        dest.writeString(this.dataurl);
        dest.writeString(this.timenodeurl);
        dest.writeInt(this.opid);
        dest.writeString(this.opname);
        dest.writeString(this.crttime);
        dest.writeString(this.endtime);
        dest.writeInt(this.ptype);
        dest.writeString(this.ptime_pre);
        dest.writeString(this.ptime_in);
        dest.writeInt(this.officeid);
        dest.writeString(this.officename);
    }

    /**
     * Must mirror writeToParcel step for step. Adding a field to one side only shifts every later
     * read. For example, an extra string written before opid would make readInt consume that
     * string's data, and every field after it would come back wrong. readValue with Long's class
     * loader returns a Long or null, and the cast relies on that.
     */
    protected Content(Parcel in) {
        this.sosMsgId = (Long) in.readValue(Long.class.getClassLoader());
        this.extratip = in.readString();
        this.tipcontent = in.readString();
        this.noteid = in.readString();
        this.notetip = in.readString();
        this.note = in.readString();
        this.noteaccount = in.readString();
        this.notename = in.readString();
        this.notetemplet = in.readString();
        this.cmsgid = in.readString();
        this.ctxt = in.readString();
        this.sosurl = in.readString();
        this.dataurl = in.readString();
        this.timenodeurl = in.readString();
        this.opid = in.readInt();
        this.opname = in.readString();
        this.crttime = in.readString();
        this.endtime = in.readString();
        this.ptype = in.readInt();
        this.ptime_pre = in.readString();
        this.ptime_in = in.readString();
        this.officeid = in.readInt();
        this.officename = in.readString();
    }

    /**
     * The Android Parcelable mechanism finds this public static field by name to rebuild
     * instances. newArray lets it allocate typed arrays, such as the one readTypedArray fills.
     */
    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    /**
     * Assigns every argument directly, in parcel order, with no checks, so null strings and null
     * sosMsgId are kept as given.
     */
    public Content(Long sosMsgId, String extratip, String tipcontent, String noteid, String notetip, String note, String noteaccount, String notename, String notetemplet, String cmsgid, String ctxt, String sosurl, String dataurl, String timenodeurl, int opid, String opname, String crttime, String endtime, int ptype, String ptime_pre, String ptime_in, int officeid, String officename) {
        this.sosMsgId = sosMsgId;
        this.extratip = extratip;
        this.tipcontent = tipcontent;
        this.noteid = noteid;
        this.notetip = notetip;
        this.note = note;
        this.noteaccount = noteaccount;
        this.notename = notename;
        this.notetemplet = notetemplet;
        this.cmsgid = cmsgid;
        this.ctxt = ctxt;
        this.sosurl = sosurl;
        this.dataurl = dataurl;
        this.timenodeurl = timenodeurl;
        this.opid = opid;
        this.opname = opname;
        this.crttime = crttime;
        this.endtime = endtime;
        this.ptype = ptype;
        this.ptime_pre = ptime_pre;
        this.ptime_in = ptime_in;
        this.officeid = officeid;
        this.officename = officename;
    }
}
