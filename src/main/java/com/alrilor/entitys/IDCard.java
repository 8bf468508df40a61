package com.alrilor.entitys;

/**
 * Resident ID card (type 0) or foreign permanent-residence card (type 1) read by the reader.
 */
public class IDCard {

    private int type;
    private String name;
    private String sex;
    private String nation;
    private String birthday;
    private String address;
    private String id;
    private String office;
    private String startTime;
    private String endTime;
    private String photoDataHexStr;
    private byte[] photoData;
    private byte[] fingerprintData;
    private String extraData;
    private String foreign_name;
    private String foreign_sex;
    private String foreign_id;
    private String foreign_citizenship;
    private String foreign_chinese_name;
    private String foreign_expire_start_day;
    private String foreign_expire_end_day;
    private String foreign_birth_day;
    private String foreign_version_number;
    private String foreign_department_code;
    private String foreign_type_sign;
    private String foreign_reserved;

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPhotoDataHexStr(String photoDataHexStr) {
        this.photoDataHexStr = photoDataHexStr;
    }

    public void setPhotoData(byte[] photoData) {
        this.photoData = photoData;
    }

    public void setFingerprintData(byte[] fingerprintData) {
        this.fingerprintData = fingerprintData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setForeign_name(String foreign_name) {
        this.foreign_name = foreign_name;
    }

    public void setForeign_sex(String foreign_sex) {
        this.foreign_sex = foreign_sex;
    }

    public void setForeign_id(String foreign_id) {
        this.foreign_id = foreign_id;
    }

    public void setForeign_citizenship(String foreign_citizenship) {
        this.foreign_citizenship = foreign_citizenship;
    }

    public void setForeign_chinese_name(String foreign_chinese_name) {
        this.foreign_chinese_name = foreign_chinese_name;
    }

    public void setForeign_expire_start_day(String foreign_expire_start_day) {
        this.foreign_expire_start_day = foreign_expire_start_day;
    }

    public void setForeign_expire_end_day(String foreign_expire_end_day) {
        this.foreign_expire_end_day = foreign_expire_end_day;
    }

    public void setForeign_birth_day(String foreign_birth_day) {
        this.foreign_birth_day = foreign_birth_day;
    }

    public void setForeign_version_number(String foreign_version_number) {
        this.foreign_version_number = foreign_version_number;
    }

    public void setForeign_department_code(String foreign_department_code) {
        this.foreign_department_code = foreign_department_code;
    }

    public void setForeign_type_sign(String foreign_type_sign) {
        this.foreign_type_sign = foreign_type_sign;
    }

    public void setForeign_reserved(String foreign_reserved) {
        this.foreign_reserved = foreign_reserved;
    }

    @Override
    public String toString() {
        return "IDCard{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", nation='" + nation + '\'' +
                ", birthday='" + birthday + '\'' +
                ", address='" + address + '\'' +
                ", id='" + id + '\'' +
                ", office='" + office + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", photoDataHexStr='" + photoDataHexStr + '\'' +
                ", extraData='" + extraData + '\'' +
                ", foreign_name='" + foreign_name + '\'' +
                ", foreign_sex='" + foreign_sex + '\'' +
                ", foreign_id='" + foreign_id + '\'' +
                ", foreign_citizenship='" + foreign_citizenship + '\'' +
                ", foreign_chinese_name='" + foreign_chinese_name + '\'' +
                ", foreign_expire_start_day='" + foreign_expire_start_day + '\'' +
                ", foreign_expire_end_day='" + foreign_expire_end_day + '\'' +
                ", foreign_birth_day='" + foreign_birth_day + '\'' +
                ", foreign_version_number='" + foreign_version_number + '\'' +
                ", foreign_department_code='" + foreign_department_code + '\'' +
                ", foreign_type_sign='" + foreign_type_sign + '\'' +
                ", foreign_reserved='" + foreign_reserved + '\'' +
                '}';
    }
}
