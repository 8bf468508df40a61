/*
 * An id-and-name pair that can be sent through a Parcel. writeToParcel writes the int id, then the
 * name, and the Parcel constructor reads them back in that order. CREATOR calls that constructor
 * to rebuild an instance.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Templet implements Parcelable {

    private int TempletID;
    private String TempletName;

    public int getTempletID() {
        return TempletID;
    }

    public void setTempletID(int TempletID) {
        this.TempletID = TempletID;
    }

    public String getTempletName() {
        return TempletName;
    }

    public void setTempletName(String TempletName) {
        this.TempletName = TempletName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.TempletID);
        dest.writeString(this.TempletName);
    }

    public Templet() {
    }

    protected Templet(Parcel in) {
        this.TempletID = in.readInt();
        this.TempletName = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR when it unparcels a Templet.
     */
    public static final Parcelable.Creator<Templet> CREATOR = new Parcelable.Creator<Templet>() {
        @Override
        public Templet createFromParcel(Parcel source) {
            return new Templet(source);
        }

        @Override
        public Templet[] newArray(int size) {
            return new Templet[size];
        }
    };
}
