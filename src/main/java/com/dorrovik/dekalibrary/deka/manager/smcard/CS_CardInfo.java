package com.dorrovik.dekalibrary.deka.manager.smcard;

/**
 * Citizen (health) card read by CS_ReadCard. An empty desc means success; otherwise it holds
 * the error text.
 */
public class CS_CardInfo {

    private int code;
    private String desc;
    private String yuCheng_G_Number;
    private String name;
    private String ID;
    private String sex;
    private int age;

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setYuCheng_G_Number(String yuCheng_G_Number) {
        this.yuCheng_G_Number = yuCheng_G_Number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public String toString() {
        return "CS_CardInfo{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                ", yuCheng_G_Number='" + yuCheng_G_Number + '\'' +
                ", name='" + name + '\'' +
                ", ID='" + ID + '\'' +
                ", sex='" + sex + '\'' +
                ", age=" + age +
                '}';
    }
}
