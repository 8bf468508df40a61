/*
 * A selectable office entry. Gson fills officeId and officeName from the JSON keys "ID" and
 * "OfficeName". A choose flag records whether the entry is ticked. setChoose reports whether the
 * flag actually changed. An entry whose id and name are both null acts as the "select all" entry,
 * as checked by isAllChooseItem. The type can be sent through a Parcel, including its choose
 * state.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SendOneKeyNotify implements Parcelable {
    @SerializedName("ID")
    private String officeId;
    @SerializedName("OfficeName")
    private String officeName;
    /**
     * 勾选标志
     */
    private boolean choose = false;

    public SendOneKeyNotify(String officeName, String officeId) {
        this.officeName = officeName;
        this.officeId = officeId;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getOfficeId() {
        return officeId;
    }

    public void setOfficeId(String officeId) {
        this.officeId = officeId;
    }

    public boolean isChoose() {
        return choose;
    }

    /**
     * 当更改了choose属性，返回值为true，否则false。
     */
    public boolean setChoose(boolean choose) {
        if (this.choose == choose) {
            return false;
        } else {
            reverseChoose();
            return true;
        }
    }

    @Override
    public String toString() {
        return "SendOneKeyNotify{" +
                "officeName='" + officeName + '\'' +
                ", officeId='" + officeId + '\'' +
                '}';
    }

    /**
     * True only when both id and name are null. The no-argument constructor produces exactly such
     * an entry.
     */
    public boolean isAllChooseItem() {
        return this.officeId == null && this.officeName == null;
    }

    public void reverseChoose() {
        this.choose = !this.choose;
    }

    public SendOneKeyNotify() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, then id, then the flag as a byte. The Parcel constructor reads in this same
     * order, which is not the field declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.officeName);
        dest.writeString(this.officeId);
        dest.writeByte(this.choose ? (byte) 1 : (byte) 0);
    }

    protected SendOneKeyNotify(Parcel in) {
        this.officeName = in.readString();
        this.officeId = in.readString();
        this.choose = in.readByte() != 0;
    }

    public static final Creator<SendOneKeyNotify> CREATOR = new Creator<SendOneKeyNotify>() {
        @Override
        public SendOneKeyNotify createFromParcel(Parcel source) {
            return new SendOneKeyNotify(source);
        }

        @Override
        public SendOneKeyNotify[] newArray(int size) {
            return new SendOneKeyNotify[size];
        }
    };
}
