/*
 * Holds six string fields (docid, docpic, opname, opid, iswarkman and operatorRule) and a list of
 * NetworkSwitchEntity filled from the JSON key netWork. It extends BaseResponse and implements
 * Parcelable. writeToParcel and the Parcel constructor move the six strings in one fixed order,
 * and CREATOR rebuilds instances from a parcel.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginDocInfo extends BaseResponse implements Parcelable {

    private String docid;
    private String docpic;
    private String opname;
    private String opid;
    private String iswarkman;
    private String operatorRule;
    /**
     * Gson fills this field from the JSON key netWork instead of the field name; getNetWork and
     * setNetWork expose it under that key's spelling.
     */
    @SerializedName("netWork")
    private List<NetworkSwitchEntity> networkSwitchEntityList;

    /**
     * Returns the stored list itself, so changes a caller makes to it show up here; it is null
     * when the key was absent from the JSON or the field was never set.
     */
    public List<NetworkSwitchEntity> getNetWork() {
        return networkSwitchEntityList;
    }

    public void setNetWork(List<NetworkSwitchEntity> networkSwitchEntityList) {
        this.networkSwitchEntityList = networkSwitchEntityList;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getDocpic() {
        return docpic;
    }

    public void setDocpic(String docpic) {
        this.docpic = docpic;
    }

    public String getOpname() {
        return opname;
    }

    public void setOpname(String opname) {
        this.opname = opname;
    }

    public String getOpid() {
        return opid;
    }

    public void setOpid(String opid) {
        this.opid = opid;
    }

    public String getIswarkman() {
        return iswarkman;
    }

    public void setIswarkman(String iswarkman) {
        this.iswarkman = iswarkman;
    }

    public String getOperatorRule() {
        return operatorRule;
    }

    public void setOperatorRule(String operatorRule) {
        this.operatorRule = operatorRule;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value is written as a string, in this order; the constructor below must read them
        // in the same order.
        dest.writeString(this.docid);
        dest.writeString(this.docpic);
        dest.writeString(this.opname);
        dest.writeString(this.opid);
        dest.writeString(this.iswarkman);
        dest.writeString(this.operatorRule);
    }

    public LoginDocInfo() {
    }

    /**
     * Mirrors writeToParcel field for field; a mismatch in order would shift every later string
     * into the wrong field.
     */
    protected LoginDocInfo(Parcel in) {
        this.docid = in.readString();
        this.docpic = in.readString();
        this.opname = in.readString();
        this.opid = in.readString();
        this.iswarkman = in.readString();
        this.operatorRule = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<LoginDocInfo> CREATOR = new Creator<LoginDocInfo>() {
        @Override
        public LoginDocInfo createFromParcel(Parcel source) {
            return new LoginDocInfo(source);
        }

        @Override
        public LoginDocInfo[] newArray(int size) {
            return new LoginDocInfo[size];
        }
    };
}
