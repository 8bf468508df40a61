/*
 * A plain holder for a result record with thirteen values: ids, names, URL strings, time strings
 * and an int type. It has the same fields as ScanWristletResult but is a separate type, so one
 * cannot be passed where the other is expected. It does no parsing or validation. Values pass
 * through the setters and getters unchanged.
 */
package com.galsadex.mworkstation.entity;

public class TimeRecordResult {

    /**
     * Int fields read 0 and string fields read null until they are set.
     */
    private int ID;
    private int AccountID;
    private String AccountName;
    private String FirstaidCaseUrl;
    private String TestDataUrl;
    private int type;
    private String OperatorName;
    private int OperatorID;
    /**
     * Times are held as strings with no format check or conversion.
     */
    private String CreateTime;
    private String EndTime;
    private String TempletName;
    private String TimeNodeUrl;
    private String VoiceRecordsUrl;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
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

    public int getType() {
        return type;
    }

    /**
     * The parameter name differs from the field, but it writes type.
     */
    public void setType(int ResultyType) {
        this.type = ResultyType;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(String OperatorName) {
        this.OperatorName = OperatorName;
    }

    public int getOperatorID() {
        return OperatorID;
    }

    public void setOperatorID(int OperatorID) {
        this.OperatorID = OperatorID;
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

    public String getTempletName() {
        return TempletName;
    }

    public void setTempletName(String TempletName) {
        this.TempletName = TempletName;
    }

    public String getTimeNodeUrl() {
        return TimeNodeUrl;
    }

    public void setTimeNodeUrl(String TimeNodeUrl) {
        this.TimeNodeUrl = TimeNodeUrl;
    }

    @Override
    public String toString() {
        return "TimeRecordResult{" +
                "ID=" + ID +
                ", AccountID=" + AccountID +
                ", AccountName='" + AccountName + '\'' +
                ", FirstaidCaseUrl='" + FirstaidCaseUrl + '\'' +
                ", TestDataUrl='" + TestDataUrl + '\'' +
                ", type=" + type +
                ", OperatorName='" + OperatorName + '\'' +
                ", OperatorID=" + OperatorID +
                ", CreateTime='" + CreateTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", TempletName='" + TempletName + '\'' +
                ", TimeNodeUrl='" + TimeNodeUrl + '\'' +
                '}';
    }

    public String getVoiceRecordsUrl() {
        return VoiceRecordsUrl;
    }

    /**
     * The parameter name differs in case from the field, so the assignment reaches the field
     * without a this. prefix.
     */
    public void setVoiceRecordsUrl(String voiceRecordsUrl) {
        VoiceRecordsUrl = voiceRecordsUrl;
    }
}
