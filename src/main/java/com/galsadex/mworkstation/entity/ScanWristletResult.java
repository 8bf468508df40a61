/*
 * A plain holder for a result record with thirteen values: ids, names, URL strings, time strings
 * and an int type. It has the same fields as TimeRecordResult. It does no parsing or validation.
 * Values go in and out through setters and getters unchanged, and toString prints all thirteen.
 */
package com.galsadex.mworkstation.entity;

public class ScanWristletResult {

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
     * Both times are kept as strings. No format is checked or converted here.
     */
    private String CreateTime;
    private String EndTime;
    private String TempletName;
    private String TimeNodeUrl;
    private String VoiceRecordsUrl;

    public int getAccountID() {
        return AccountID;
    }

    public void setAccountID(int accountID) {
        AccountID = accountID;
    }

    public String getFirstaidCaseUrl() {
        return FirstaidCaseUrl;
    }

    public void setFirstaidCaseUrl(String firstaidCaseUrl) {
        FirstaidCaseUrl = firstaidCaseUrl;
    }

    public String getTestDataUrl() {
        return TestDataUrl;
    }

    public void setTestDataUrl(String testDataUrl) {
        TestDataUrl = testDataUrl;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getAccountName() {
        return AccountName;
    }

    public void setAccountName(String accountName) {
        AccountName = accountName;
    }

    public int getType() {
        return type;
    }

    /**
     * The parameter name differs from the field, but it writes type.
     */
    public void setType(int resultyType) {
        this.type = resultyType;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(String operatorName) {
        OperatorName = operatorName;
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
    public String toString() {
        return "ScanWristletResult{" +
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
                ", VoiceRecordsUrl='" + VoiceRecordsUrl + '\'' +
                '}';
    }

    public String getTimeNodeUrl() {
        return TimeNodeUrl;
    }

    /**
     * The parameter has the same name as the field, so the this. prefix is needed. Without it the
     * assignment would only reassign the parameter.
     */
    public void setTimeNodeUrl(String TimeNodeUrl) {
        this.TimeNodeUrl = TimeNodeUrl;
    }

    public String getVoiceRecordsUrl() {
        return VoiceRecordsUrl;
    }

    public void setVoiceRecordsUrl(String voiceRecordsUrl) {
        VoiceRecordsUrl = voiceRecordsUrl;
    }
}
