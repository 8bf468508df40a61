package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * Description : 急救类型颜色
 */

@Entity
public class EmergencyTypeColor {

    @Id(autoincrement = true)
    private Long id;
    private int TempletID;
    private int colorInt;
    @Transient
    private String Color;
    private String hospitalId = SharedPreferencesHelper.getInstance().getHospitalId();

    public EmergencyTypeColor() {
    }

    @Generated(hash = 1979307432)
    public EmergencyTypeColor(Long id, int TempletID, int colorInt, String hospitalId) {
        this.id = id;
        this.TempletID = TempletID;
        this.colorInt = colorInt;
        this.hospitalId = hospitalId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getColorInt() {
        return colorInt;
    }

    public void setColorInt(int colorInt) {
        this.colorInt = colorInt;
    }

    public String getColor() {
        return Color;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public int getTempletID() {
        return TempletID;
    }

    public void setTempletID(int TemplateID) {
        this.TempletID = TemplateID;
    }

    public void setColor(String color) {
        Color = color;
    }
}
