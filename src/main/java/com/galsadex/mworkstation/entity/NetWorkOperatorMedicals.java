/*
 * Wraps a list of NetWorkOperatorMedical records as the result of a BaseResponse. Each record is a
 * plain mutable holder of ids, names, times, patient details, severity, referral data and several
 * URL strings, with one getter and setter per field and no logic between them. Nothing is
 * validated or converted: times and URLs stay as the strings that were set, unset ints read 0,
 * unset strings read null and the boolean reads false.
 */
package com.galsadex.mworkstation.entity;

import java.util.List;

public class NetWorkOperatorMedicals extends BaseResponse {

    /**
     * Null until set; getResult returns this list itself, so a caller that changes it changes this
     * response.
     */
    private List<NetWorkOperatorMedical> result;

    public List<NetWorkOperatorMedical> getResult() {
        return result;
    }

    public void setResult(List<NetWorkOperatorMedical> result) {
        this.result = result;
    }

    /**
     * Static nested, so records can be created without an enclosing NetWorkOperatorMedicals.
     */
    public static class NetWorkOperatorMedical {
        /**
         * If these records are filled by a JSON mapper that uses field names as keys, the keys
         * must match these capitalized names exactly, including ID and IntSpareField20.
         */
        private int ID;
        private int CreateID;
        private String CreateName;
        /**
         * CreateTime and EndTime are raw strings. No date is parsed here, so their format is
         * whatever the setter or the source supplied, and comparing them as strings is only
         * correct if that format sorts by time.
         */
        private String CreateTime;
        private String EndTime;
        /**
         * The int fields default to 0 when never set, so 0 cannot be told apart from a missing
         * value.
         */
        private int Remind;
        private int OperatorID;
        private String OperatorName;
        private int TempletInfoID;
        private String TempletName;
        private int Messages;
        private int AccountID;
        private String AccountName;
        private String Sex;
        private int Age;
        private String SosSymptom;
        private int Severity;
        private String ReferralOption;
        /**
         * IntSpareField20 and StrSpareField20 are used as they stand; this class gives them no
         * meaning beyond storage.
         */
        private int IntSpareField20;
        private String StrSpareField20;
        private String ReferralType;
        private int OfficeID;
        private String SectionOfficeName;
        /**
         * The URL fields are plain strings and are neither checked nor normalized here.
         */
        private String FirstaidCaseUrl;
        private String TestDataUrl;
        private int Ats;
        private String TimeNodeUrl;
        private String VoiceRecordsUrl;
        /**
         * Exposed through isThrombolysis and setThrombolysis, whose names drop the Is prefix; it
         * defaults to false.
         */
        private boolean IsThrombolysis;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getCreateID() {
            return CreateID;
        }

        public void setCreateID(int CreateID) {
            this.CreateID = CreateID;
        }

        public String getCreateName() {
            return CreateName;
        }

        public void setCreateName(String CreateName) {
            this.CreateName = CreateName;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String EndTime) {
            this.EndTime = EndTime;
        }

        public int getRemind() {
            return Remind;
        }

        public void setRemind(int Remind) {
            this.Remind = Remind;
        }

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

        public int getTempletInfoID() {
            return TempletInfoID;
        }

        public void setTempletInfoID(int TempletInfoID) {
            this.TempletInfoID = TempletInfoID;
        }

        public String getTempletName() {
            return TempletName;
        }

        public void setTempletName(String TempletName) {
            this.TempletName = TempletName;
        }

        public int getMessages() {
            return Messages;
        }

        public void setMessages(int Messages) {
            this.Messages = Messages;
        }

        public int getAccountID() {
            return AccountID;
        }

        public void setAccountID(int AccountID) {
            this.AccountID = AccountID;
        }

        public String getAccountName() {
            return AccountName;
        }

        public void setAccountName(String AccountName) {
            this.AccountName = AccountName;
        }

        public String getSex() {
            return Sex;
        }

        public void setSex(String Sex) {
            this.Sex = Sex;
        }

        public int getAge() {
            return Age;
        }

        public void setAge(int Age) {
            this.Age = Age;
        }

        public String getSosSymptom() {
            return SosSymptom;
        }

        public void setSosSymptom(String SosSymptom) {
            this.SosSymptom = SosSymptom;
        }

        public int getSeverity() {
            return Severity;
        }

        public void setSeverity(int Severity) {
            this.Severity = Severity;
        }

        public String getReferralOption() {
            return ReferralOption;
        }

        public void setReferralOption(String ReferralOption) {
            this.ReferralOption = ReferralOption;
        }

        public int getIntSpareField20() {
            return IntSpareField20;
        }

        public void setIntSpareField20(int IntSpareField20) {
            this.IntSpareField20 = IntSpareField20;
        }

        public String getStrSpareField20() {
            return StrSpareField20;
        }

        public void setStrSpareField20(String StrSpareField20) {
            this.StrSpareField20 = StrSpareField20;
        }

        public String getReferralType() {
            return ReferralType;
        }

        public void setReferralType(String ReferralType) {
            this.ReferralType = ReferralType;
        }

        public int getOfficeID() {
            return OfficeID;
        }

        public void setOfficeID(int OfficeID) {
            this.OfficeID = OfficeID;
        }

        public String getSectionOfficeName() {
            return SectionOfficeName;
        }

        public void setSectionOfficeName(String SectionOfficeName) {
            this.SectionOfficeName = SectionOfficeName;
        }

        public String getFirstaidCaseUrl() {
            return FirstaidCaseUrl;
        }

        public void setFirstaidCaseUrl(String FirstaidCaseUrl) {
            this.FirstaidCaseUrl = FirstaidCaseUrl;
        }

        public String getTestDataUrl() {
            return TestDataUrl;
        }

        public void setTestDataUrl(String TestDataUrl) {
            this.TestDataUrl = TestDataUrl;
        }

        public int getAts() {
            return Ats;
        }

        public void setAts(int Ats) {
            this.Ats = Ats;
        }

        public String getTimeNodeUrl() {
            return TimeNodeUrl;
        }

        public void setTimeNodeUrl(String TimeNodeUrl) {
            this.TimeNodeUrl = TimeNodeUrl;
        }

        public boolean isThrombolysis() {
            return IsThrombolysis;
        }

        /**
         * Assigns the field directly; the parameter name differs from the field, so no this
         * qualifier is needed.
         */
        public void setThrombolysis(boolean Thrombolysis) {
            IsThrombolysis = Thrombolysis;
        }

        public String getVoiceRecordsUrl() {
            return VoiceRecordsUrl;
        }

        public void setVoiceRecordsUrl(String VoiceRecordsUrl) {
            this.VoiceRecordsUrl = VoiceRecordsUrl;
        }
    }
}
