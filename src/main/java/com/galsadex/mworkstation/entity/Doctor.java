/*
 * Describes a person shown in a list: id, avatar address, station name, status, an icon number,
 * two display flags, office, title and speciality, plus hospitalId and iswarkman. It is at once a
 * response object, a Parcelable and a MultiItemEntity whose item type is always 1. Equality,
 * hashing and parceling each cover different subsets of fields: equals and hashCode use name,
 * portrait, office, title and goodAt, while the Parcel carries name, portrait, showDel, office,
 * title and goodAt. So id, status, hospital, the avatar address and the login flag are lost when
 * an instance passes through a Parcel.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

public class Doctor extends BaseResponse implements Parcelable, MultiItemEntity{
    private Long id;//人的id
    private String headPrtrait;//头像地址
    private String hospital;//分诊站的名称
    private String name;//人的姓名
    private String status;//人的分诊状态
    /**
     * Primitive int, 0 when no constructor supplies it.
     */
    private int portrait;//右上角大的圆圈里的图标
    private boolean showDel;//是否显示大圆圈显示
    private boolean isLogin;//是否显示右上角小图标
    private String office;//办公室
    private String title;//职位
    private String goodAt;//所长

    @Override
    public String toString() {
        // Leaves out status, isLogin, hospitalId and iswarkman, and appends super.toString() at
        // the end.
        return "Doctor{id=" + this.id + ", headPrtrait=\'" + this.headPrtrait + '\'' + ", hospital=\'" + this.hospital + '\'' + ", name=\'" + this.name + '\'' + ", portrait=" + this.portrait + ", showDel=" + this.showDel + ", office=\'" + this.office + '\'' + ", title=\'" + this.title + '\'' + ", goodAt=\'" + this.goodAt + "'} " + super.toString();
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHeadPrtrait() {
        return this.headPrtrait;
    }

    public void setHeadPrtrait(String headPrtrait) {
        this.headPrtrait = headPrtrait;
    }

    public String getHospital() {
        return this.hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    /**
     * Declared in the middle of the class; set only by the full constructor and the setters, and
     * used by neither equals, hashCode nor the Parcel.
     */
    private String hospitalId;
    private String iswarkman;

    public Doctor() {
    }

    /**
     * Leaves id, status, office, title and the other strings null and isLogin false.
     */
    public Doctor(String name, int portrait, boolean showDel) {
        this.name = name;
        this.portrait = portrait;
        this.showDel = showDel;
    }

    /**
     * showDel and isLogin stay false here.
     */
    public Doctor(String name, int portrait, String title, String goodAt) {
        this.name = name;
        this.portrait = portrait;
        this.title = title;
        this.goodAt = goodAt;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPortrait() {
        return this.portrait;
    }

    public void setPortrait(int portrait) {
        this.portrait = portrait;
    }

    public boolean isShowDel() {
        return this.showDel;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    public String getOffice() {
        return this.office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGoodAt() {
        return this.goodAt;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public String getHospitalId() {
        return this.hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getIswarkman() {
        return this.iswarkman;
    }

    public void setIswarkman(String iswarkman) {
        this.iswarkman = iswarkman;
    }

    /**
     * id is not compared, so two entries with different ids but the same name, portrait, office,
     * title and goodAt count as equal, which affects any list or set lookup based on equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Doctor doctor = (Doctor) o;

        if (this.portrait != doctor.portrait) return false;
        if (this.name != null ? !this.name.equals(doctor.name) : doctor.name != null) return false;
        if (this.office != null ? !this.office.equals(doctor.office) : doctor.office != null)
            return false;
        if (this.title != null ? !this.title.equals(doctor.title) : doctor.title != null)
            return false;
        return this.goodAt != null ? this.goodAt.equals(doctor.goodAt) : doctor.goodAt == null;
    }

    /**
     * Uses the same five fields as equals in the same order, each null counting as 0, so equal
     * objects always hash alike.
     */
    @Override
    public int hashCode() {
        int result = this.name != null ? this.name.hashCode() : 0;
        result = 31 * result + this.portrait;
        result = 31 * result + (this.office != null ? this.office.hashCode() : 0);
        result = 31 * result + (this.title != null ? this.title.hashCode() : 0);
        return 31 * result + (this.goodAt != null ? this.goodAt.hashCode() : 0);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes six fields only, in this order; the Parcel constructor reads them back in the same
     * order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.portrait);
        dest.writeByte(this.showDel ? (byte) 1 : (byte) 0);
        dest.writeString(this.office);
        dest.writeString(this.title);
        dest.writeString(this.goodAt);
    }

    /**
     * Fields not in the Parcel (id, headPrtrait, hospital, status, isLogin, hospitalId, iswarkman)
     * come back as null or false.
     */
    protected Doctor(Parcel in) {
        this.name = in.readString();
        this.portrait = in.readInt();
        this.showDel = in.readByte() != 0;
        this.office = in.readString();
        this.title = in.readString();
        this.goodAt = in.readString();
    }

    public static final Creator<Doctor> CREATOR = new Creator<Doctor>() {
        public Doctor createFromParcel(Parcel source) {
            return new Doctor(source);
        }

        public Doctor[] newArray(int size) {
            return new Doctor[size];
        }
    };

    /**
     * The only constructor that sets every field, including id, status, isLogin, hospitalId and
     * iswarkman.
     */
    public Doctor(Long id, String headPrtrait, String hospital, String name, String status, int portrait, boolean showDel, boolean isLogin, String office, String title, String goodAt, String hospitalId, String iswarkman) {
        this.id = id;
        this.headPrtrait = headPrtrait;
        this.hospital = hospital;
        this.name = name;
        this.status = status;
        this.portrait = portrait;
        this.showDel = showDel;
        this.isLogin = isLogin;
        this.office = office;
        this.title = title;
        this.goodAt = goodAt;
        this.hospitalId = hospitalId;
        this.iswarkman = iswarkman;
    }

    /**
     * Returns the same value as isShowDel.
     */
    public boolean getShowDel() {
        return this.showDel;
    }

    public boolean getIsLogin() {
        return this.isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * Constant type tag for MultiItemEntity; every Doctor reports type 1 regardless of its fields.
     */
    public int getItemType() {
        return 1;
    }
}
