/*
 * Describes one document item: the path returned for an uploaded photo, the tag it belongs to, its
 * upload time and a checked flag for selection, and it can be passed between Android components
 * through a Parcel. primaryKeyId holds a local database key and is set only by the full
 * constructor or its setter. writeToParcel and the Parcel constructor handle the other eight
 * fields in the same order, so a field added to one must be added to the other at the same
 * position.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *<p>
 *      未知的文档项实体类
 *</p>
 *
 * <p>
 *     1.docid -- 为上传照片返回的路径
 * 2.moduleid --为标签的Id
 *
 *3.inputtime --为上传的时间
 *
 * </p>
 *
 */
public class CreateTypeItemEntity implements Parcelable {

    /**
     * Not written to the Parcel or shown by toString, so a copy rebuilt from a Parcel has this as
     * null.
     */
    private Long primaryKeyId;//本地数据库主键值
    private Long id;//主键值
    private String docid;//路径
    /**
     * Primitive int written with writeInt, so it is 0 when unset and can never be null, unlike id.
     */
    private int moduleid;//标签的id值
    private String moduleurl;//模块的url
    private String inputtime;//上传时间
    private String modulename;//标签名称
    private boolean checked;//是否选中
    /**
     * Kept as a String, separate from the int moduleid.
     */
    private String bqId;//标签的id

    public CreateTypeItemEntity(Long primaryKeyId, Long id, String docid, int moduleid, String moduleurl, String inputtime, String modulename, boolean checked, String bqId) {
        this.primaryKeyId = primaryKeyId;
        this.id = id;
        this.docid = docid;
        this.moduleid = moduleid;
        this.moduleurl = moduleurl;
        this.inputtime = inputtime;
        this.modulename = modulename;
        this.checked = checked;
        this.bqId = bqId;
    }

    public CreateTypeItemEntity() {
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

    public int getModuleid() {
        return moduleid;
    }

    public void setModuleid(int moduleid) {
        this.moduleid = moduleid;
    }

    public String getModuleurl() {
        return moduleurl;
    }

    public void setModuleurl(String moduleurl) {
        this.moduleurl = moduleurl;
    }

    public String getInputtime() {
        return inputtime;
    }

    public void setInputtime(String inputtime) {
        this.inputtime = inputtime;
    }

    public String getModulename() {
        return modulename;
    }

    public void setModulename(String modulename) {
        this.modulename = modulename;
    }

    /**
     * Named getChecked rather than isChecked; this is the only accessor for the boolean.
     */
    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getBqId() {
        return bqId;
    }

    public void setBqId(String bqId) {
        this.bqId = bqId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is a boxed Long, so writeValue is used to keep a null id distinct from a value.
        dest.writeValue(this.id);
        dest.writeString(this.docid);
        dest.writeInt(this.moduleid);
        dest.writeString(this.moduleurl);
        dest.writeString(this.inputtime);
        dest.writeString(this.modulename);
        // The boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeString(this.bqId);
    }

    /**
     * Mirror of writeToParcel: id, docid, moduleid, moduleurl, inputtime, modulename, checked,
     * bqId; primaryKeyId is left null.
     */
    protected CreateTypeItemEntity(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.docid = in.readString();
        this.moduleid = in.readInt();
        this.moduleurl = in.readString();
        this.inputtime = in.readString();
        this.modulename = in.readString();
        this.checked = in.readByte() != 0;
        this.bqId = in.readString();
    }

    public static final Creator<CreateTypeItemEntity> CREATOR = new Creator<CreateTypeItemEntity>() {
        @Override
        public CreateTypeItemEntity createFromParcel(Parcel source) {
            return new CreateTypeItemEntity(source);
        }

        @Override
        public CreateTypeItemEntity[] newArray(int size) {
            return new CreateTypeItemEntity[size];
        }
    };

    @Override
    public String toString() {
        // primaryKeyId is left out of this text.
        return "CreateTypeItemEntity{" +
                "id=" + id +
                ", docid='" + docid + '\'' +
                ", moduleid=" + moduleid +
                ", moduleurl='" + moduleurl + '\'' +
                ", inputtime='" + inputtime + '\'' +
                ", modulename='" + modulename + '\'' +
                ", checked=" + checked +
                ", bqId='" + bqId + '\'' +
                '}';
    }

    public Long getPrimaryKeyId() {
        return primaryKeyId;
    }

    public void setPrimaryKeyId(Long primaryKeyId) {
        this.primaryKeyId = primaryKeyId;
    }


}
