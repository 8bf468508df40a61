/*
 * Wraps a list of NetworkHospital entries as the result of a BaseResponse. Each entry holds an
 * operator id and name, a list of Templet objects and a sortLetters string that serves as its
 * Indexable index key. Entries are Parcelable: writeToParcel writes the id, name, template list
 * and sort letters in that order, and the Parcel constructor reads them back in the same order.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galsadex.mworkstation.indexrecyclerview.widget.Indexable;

import java.util.ArrayList;
import java.util.List;

public class NetworkHospitals extends BaseResponse {

    private List<NetworkHospital> result;

    public List<NetworkHospital> getResult() {
        return result;
    }

    public void setResult(List<NetworkHospital> result) {
        this.result = result;
    }

    public static class NetworkHospital implements Indexable, Parcelable {
        private int OperatorID;
        private String OperatorName;
        private List<Templet> Templets;
        /**
         * Neither constructor computes it; it is null until setSortLetters assigns it or a parcel
         * restores it, and getIndex returns it unchanged.
         */
        private String sortLetters;

        public int getOperatorID() {
            return OperatorID;
        }

        public void setOperatorID(int OperatorID) {
            this.OperatorID = OperatorID;
        }

        public String getOperatorName() {
            return OperatorName;
        }

        public void setOperatorName(String OperatorName) {
            this.OperatorName = OperatorName;
        }

        public List<Templet> getTemplets() {
            return Templets;
        }

        public void setTemplets(List<Templet> Templets) {
            this.Templets = Templets;
        }

        public String getSortLetters() {
            return sortLetters;
        }

        public void setSortLetters(String Letters) {
            this.sortLetters = Letters;
        }

        @Override
        public String getIndex() {
            return sortLetters;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.OperatorID);
            dest.writeString(this.OperatorName);
            // writeList writes each element by its runtime type, so the Templet elements must be a
            // type Parcel can write, such as Parcelable or Serializable.
            dest.writeList(this.Templets);
            dest.writeString(this.sortLetters);
        }

        public NetworkHospital() {
        }

        protected NetworkHospital(Parcel in) {
            this.OperatorID = in.readInt();
            this.OperatorName = in.readString();
            // A fresh ArrayList receives the elements, so Templets is a list after unparcelling;
            // Templet's class loader lets Parcel create the element class.
            this.Templets = new ArrayList<Templet>();
            in.readList(this.Templets, Templet.class.getClassLoader());
            this.sortLetters = in.readString();
        }

        public static final Parcelable.Creator<NetworkHospital> CREATOR = new Parcelable.Creator<NetworkHospital>() {
            @Override
            public NetworkHospital createFromParcel(Parcel source) {
                return new NetworkHospital(source);
            }

            @Override
            public NetworkHospital[] newArray(int size) {
                return new NetworkHospital[size];
            }
        };
    }
}
