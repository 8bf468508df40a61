/*
 * Models a one-key notice list response: an error code, an error message and a list of notice
 * records. Each record carries ids, names, time strings, several URLs and office data.
 * getTempletnameSub derives a shortened template name. Equality and hashing rely only on the
 * noteid and meid pair, so records can be deduplicated or looked up in hashed collections by that
 * pair.
 */
package com.galsadex.mworkstation.entity;

import android.text.TextUtils;

import java.util.List;

public class OneKeyNoticeList {
    private int errorCode;
    private String errorMsg;
    private List<OneKeyNotice> result;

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

    public List<OneKeyNotice> getResult() {
        return result;
    }

    public void setResult(List<OneKeyNotice> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // The result list is printed through List.toString, which calls each OneKeyNotice's
        // toString; a null list prints as null.
        return "OneKeyNoticeList{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", result=" + result +
                '}';
    }

    /**
     * Non-static inner class, so every instance holds a reference to an enclosing OneKeyNoticeList
     * and, in Java code, can only be created through such an instance.
     */
    public class OneKeyNotice {
        private int noteid;
        private int meid;
        private int accountid;
        private String accountname;
        private int sex;
        private String templetname;
        private String docname;
        private String docid;
        private int operatorid;
        private String operatorname;
        private String inputtime;
        private String sosurl;
        private String dataurl;
        private String soscreatetime;
        private String sosendtime;
        private String timenodeurl;
        private String voicerecordsurl;
        private String officename;
        private int officeid;

        public int getOfficeid() {
            return officeid;
        }

        public void setOfficeid(int officeid) {
            this.officeid = officeid;
        }

        public String getOfficename() {
            return officename;
        }

        public void setOfficename(String officename) {
            this.officename = officename;
        }

        public int getNoteid() {
            return noteid;
        }

        public void setNoteid(int noteid) {
            this.noteid = noteid;
        }

        public int getMeid() {
            return meid;
        }

        public void setMeid(int meid) {
            this.meid = meid;
        }

        public int getAccountid() {
            return accountid;
        }

        public void setAccountid(int accountid) {
            this.accountid = accountid;
        }

        public String getAccountname() {
            return accountname;
        }

        public void setAccountname(String accountname) {
            this.accountname = accountname;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getTempletname() {
            return templetname;
        }

        /**
         * Returns an empty string for a null or empty name; otherwise it returns the name with
         * every occurrence of 急救 removed. For example, 急救模板 gives 模板, and a name that is exactly
         * 急救 gives an empty string.
         */
        public String getTempletnameSub() {
            if (TextUtils.isEmpty(templetname)) {
                return "";
            } else if (templetname.contains("急救")) {
                return templetname.replace("急救", "");
            }
            return templetname;
        }

        public String getDocid() {
            return docid;
        }

        public void setDocid(String docid) {
            this.docid = docid;
        }

        public void setTempletname(String templetname) {
            this.templetname = templetname;
        }

        public String getDocname() {
            return docname;
        }

        public void setDocname(String docname) {
            this.docname = docname;
        }

        public int getOperatorid() {
            return operatorid;
        }

        public void setOperatorid(int operatorid) {
            this.operatorid = operatorid;
        }

        public String getOperatorname() {
            return operatorname;
        }

        public void setOperatorname(String operatorname) {
            this.operatorname = operatorname;
        }

        public String getInputtime() {
            return inputtime;
        }

        public void setInputtime(String inputtime) {
            this.inputtime = inputtime;
        }

        public String getSosurl() {
            return sosurl;
        }

        public void setSosurl(String sosurl) {
            this.sosurl = sosurl;
        }

        public String getDataurl() {
            return dataurl;
        }

        public void setDataurl(String dataurl) {
            this.dataurl = dataurl;
        }

        public String getSoscreatetime() {
            return soscreatetime;
        }

        public void setSoscreatetime(String soscreatetime) {
            this.soscreatetime = soscreatetime;
        }

        public String getSosendtime() {
            return sosendtime;
        }

        public void setSosendtime(String sosendtime) {
            this.sosendtime = sosendtime;
        }

        public String getTimeNodeUrl() {
            return timenodeurl;
        }

        public void setTimeNodeUrl(String timenodeurl) {
            this.timenodeurl = timenodeurl;
        }

        public String getVoicerecordsurl() {
            return voicerecordsurl;
        }

        public void setVoicerecordsurl(String voicerecordsurl) {
            this.voicerecordsurl = voicerecordsurl;
        }

        @Override
        public boolean equals(Object o) {
            // Only noteid and meid decide equality; names, times and URLs are ignored, so two
            // records differing only in those fields are equal.
            if (this == o) return true;
            // Uses getClass rather than instanceof, so a subclass instance is never equal to a
            // plain OneKeyNotice.
            if (o == null || getClass() != o.getClass()) return false;

            OneKeyNotice that = (OneKeyNotice) o;

            if (noteid != that.noteid) return false;
            return meid == that.meid;

        }

        @Override
        public int hashCode() {
            // Combines the same two fields that equals uses, keeping equal records in the same
            // hash bucket. For example, noteid 2 and meid 5 give 31 * 2 + 5 = 67; large values
            // wrap around on int overflow.
            int result = noteid;
            result = 31 * result + meid;
            return result;
        }

        @Override
        public String toString() {
            // Covers noteid through timenodeurl; voicerecordsurl, officename and officeid do not
            // appear in the output.
            return "OneKeyNotice{" +
                    "noteid=" + noteid +
                    ", meid=" + meid +
                    ", accountid=" + accountid +
                    ", accountname='" + accountname + '\'' +
                    ", sex=" + sex +
                    ", templetname='" + templetname + '\'' +
                    ", docname='" + docname + '\'' +
                    ", docid='" + docid + '\'' +
                    ", operatorid=" + operatorid +
                    ", operatorname='" + operatorname + '\'' +
                    ", inputtime='" + inputtime + '\'' +
                    ", sosurl='" + sosurl + '\'' +
                    ", dataurl='" + dataurl + '\'' +
                    ", soscreatetime='" + soscreatetime + '\'' +
                    ", sosendtime='" + sosendtime + '\'' +
                    ", timenodeurl='" + timenodeurl + '\'' +
                    '}';
        }
    }
}
