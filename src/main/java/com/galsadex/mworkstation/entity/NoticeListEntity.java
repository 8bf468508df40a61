/*
 * Models a list response: an error code and message plus a list of notice records, each of which
 * can be written to and rebuilt from an Android Parcel. The nested record's writeToParcel and its
 * Parcel constructor must move fields in one shared order. The two URL fields travel in an order
 * that differs from their declaration order, so any new field has to be added at the same position
 * in both methods.
 */
package com.galsadex.mworkstation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Wrapper for a response; it is not Parcelable itself, so only the individual NoticeEntity items
 * can be passed through a Parcel.
 */
public class NoticeListEntity {
    private int errorCode;
    private String errorMsg;
    private List<NoticeEntity> result;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<NoticeEntity> getResult() {
        return result;
    }

    public void setResult(List<NoticeEntity> result) {
        this.result = result;
    }

    /**
     * Static nested, so instances, including those built by CREATOR, need no enclosing
     * NoticeListEntity.
     */
    public static class NoticeEntity implements Parcelable {
        private int ID;
        private int MEID;
        private String AccountName;
        private String OperatorName;
        private String ReferralTime;
        private String TransferDetailsUrl;
        private String FirstaidCaseUrl;
        private int OperatorID;
        private String CreateTime;
        private String EndTime;
        private String TempletName;

        /**
         * Empty constructor, leaving the ints at 0 and the strings null until the setters run.
         */
        public NoticeEntity() {
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getMEID() {
            return MEID;
        }

        public void setMEID(int MEID) {
            this.MEID = MEID;
        }

        public String getAccountName() {
            return AccountName;
        }

        public void setAccountName(String accountName) {
            AccountName = accountName;
        }

        public String getOperatorName() {
            return OperatorName;
        }

        public void setOperatorName(String operatorName) {
            OperatorName = operatorName;
        }

        public String getReferralTime() {
            return ReferralTime;
        }

        public void setReferralTime(String referralTime) {
            ReferralTime = referralTime;
        }

        public String getTransferDetailsUrl() {
            return TransferDetailsUrl;
        }

        public void setTransferDetailsUrl(String transferDetailsUrl) {
            TransferDetailsUrl = transferDetailsUrl;
        }

        public String getFirstaidCaseUrl() {
            return FirstaidCaseUrl;
        }

        public void setFirstaidCaseUrl(String firstaidCaseUrl) {
            FirstaidCaseUrl = firstaidCaseUrl;
        }

        public int getOperatorID() {
            return OperatorID;
        }

        public void setOperatorID(int operatorID) {
            OperatorID = operatorID;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        public String getTempletName() {
            return TempletName;
        }

        public void setTempletName(String templetName) {
            TempletName = templetName;
        }

        @Override
        public int describeContents() {
            // Zero because the record holds only ints and strings, no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is ID, MEID, AccountName, OperatorName, ReferralTime, FirstaidCaseUrl,
            // TransferDetailsUrl, OperatorID, CreateTime, EndTime, TempletName; the Parcel
            // constructor reads back in exactly this sequence.
            dest.writeInt(this.ID);
            dest.writeInt(this.MEID);
            dest.writeString(this.AccountName);
            dest.writeString(this.OperatorName);
            dest.writeString(this.ReferralTime);
            dest.writeString(this.FirstaidCaseUrl);
            dest.writeString(this.TransferDetailsUrl);
            dest.writeInt(this.OperatorID);
            dest.writeString(this.CreateTime);
            dest.writeString(this.EndTime);
            dest.writeString(this.TempletName);
        }

        /**
         * Reads fields by position, so a skipped or swapped read would shift every later value;
         * for example, reading TransferDetailsUrl before FirstaidCaseUrl would exchange the two
         * URLs.
         */
        protected NoticeEntity(Parcel in) {
            this.ID = in.readInt();
            this.MEID = in.readInt();
            this.AccountName = in.readString();
            this.OperatorName = in.readString();
            this.ReferralTime = in.readString();
            this.FirstaidCaseUrl = in.readString();
            this.TransferDetailsUrl = in.readString();
            this.OperatorID = in.readInt();
            this.CreateTime = in.readString();
            this.EndTime = in.readString();
            this.TempletName = in.readString();
        }

        /**
         * Android looks up this static CREATOR field to rebuild NoticeEntity objects from a
         * Parcel; newArray supplies typed arrays for parceled lists.
         */
        public static final Creator<NoticeEntity> CREATOR = new Creator<NoticeEntity>() {
            @Override
            public NoticeEntity createFromParcel(Parcel source) {
                return new NoticeEntity(source);
            }

            @Override
            public NoticeEntity[] newArray(int size) {
                return new NoticeEntity[size];
            }
        };
    }
}
