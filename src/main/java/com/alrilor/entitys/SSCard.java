package com.alrilor.entitys;

/**
 * Social-security card read by the reader.
 */
public class SSCard {

    private String cardIdentificationCode;
    private String cardClass;
    private String cardCanonicalVersion;
    private String initOrganizationNum;
    private String issuingDate;
    private String expirationDate;
    private String cardNum;
    private String SSNum;
    private String name;
    private String nameExtend;
    private String sex;
    private String nation;
    private String placeOfBirth;
    private String birthday;

    public void setCardIdentificationCode(String cardIdentificationCode) {
        this.cardIdentificationCode = cardIdentificationCode;
    }

    public void setCardClass(String cardClass) {
        this.cardClass = cardClass;
    }

    public String getCardCanonicalVersion() {
        return cardCanonicalVersion;
    }

    public void setCardCanonicalVersion(String cardCanonicalVersion) {
        this.cardCanonicalVersion = cardCanonicalVersion;
    }

    public void setInitOrganizationNum(String initOrganizationNum) {
        this.initOrganizationNum = initOrganizationNum;
    }

    public void setIssuingDate(String issuingDate) {
        this.issuingDate = issuingDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getSSNum() {
        return SSNum;
    }

    public void setSSNum(String SSNum) {
        this.SSNum = SSNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameExtend(String nameExtend) {
        this.nameExtend = nameExtend;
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

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public String toString() {
        return "SSCard{" +
                "cardIdentificationCode='" + cardIdentificationCode + '\'' +
                ", cardClass='" + cardClass + '\'' +
                ", cardCanonicalVersion='" + cardCanonicalVersion + '\'' +
                ", initOrganizationNum='" + initOrganizationNum + '\'' +
                ", issuingDate='" + issuingDate + '\'' +
                ", expirationDate='" + expirationDate + '\'' +
                ", cardNum='" + cardNum + '\'' +
                ", SSNum='" + SSNum + '\'' +
                ", name='" + name + '\'' +
                ", nameExtend='" + nameExtend + '\'' +
                ", sex='" + sex + '\'' +
                ", nation='" + nation + '\'' +
                ", placeOfBirth='" + placeOfBirth + '\'' +
                ", birthday='" + birthday + '\'' +
                '}';
    }
}
