/*
 * Holds a response carrying the first-aid case URL, test-data URL, create and end times, template
 * name, task-node URL and voice-record URL, on top of BaseResponse's fields. Each field has the
 * same name as one in Emergency, so values can be moved between the two through matching getters
 * and setters.
 */
package com.galsadex.mworkstation.entity;

public class GetUrlByCreateEntity extends BaseResponse {
    private String FirstaidCaseUrl;
    private String TestDataUrl;
    /**
     * Both times are kept as plain strings exactly as received; nothing here parses or checks
     * their format.
     */
    private String CreateTime;
    private String EndTime;
    private String TempletName;
    private String TimeNodeUrl;//任务信息节点
    private String VoiceRecordsUrl;//录音时间节点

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

    /**
     * Prints six of the seven fields: VoiceRecordsUrl and the BaseResponse fields are not
     * included.
     */
    @Override
    public String toString() {
        return "GetUrlByCreateEntity{" +
                "FirstaidCaseUrl='" + FirstaidCaseUrl + '\'' +
                ", TestDataUrl='" + TestDataUrl + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", TempletName='" + TempletName + '\'' +
                ", TimeNodeUrl='" + TimeNodeUrl + '\'' +
                '}';
    }

    public String getTimeNodeUrl() {
        return TimeNodeUrl;
    }

    public void setTimeNodeUrl(String timeNodeUrl) {
        TimeNodeUrl = timeNodeUrl;
    }

    public String getVoiceRecordsUrl() {
        return VoiceRecordsUrl;
    }

    public void setVoiceRecordsUrl(String voiceRecordsUrl) {
        VoiceRecordsUrl = voiceRecordsUrl;
    }
}
