package com.galsadex.mworkstation.entity;

/**
 * ECG print request sent by a monitor page as "PrintData:" + JSON: patient and recording
 * details, and in data the 12 leads (I, II, III, aVR, aVL, aVF, V1-V6), each an array of samples
 * in mV.
 */
public class PrintParameter {
    private String id;
    private String name;
    private String gain;
    private String time;
    private String heartRate;
    private String filtertype;
    private String printDate;
    private float[][] data;
    private boolean successData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGain() {
        return gain;
    }

    public void setGain(String gain) {
        this.gain = gain;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getFiltertype() {
        return filtertype;
    }

    public void setFiltertype(String filtertype) {
        this.filtertype = filtertype;
    }

    public String getPrintDate() {
        return printDate;
    }

    public void setPrintDate(String printDate) {
        this.printDate = printDate;
    }

    public float[][] getData() {
        return data;
    }

    public boolean isSuccessData() {
        return successData;
    }

    public void setSuccessData(boolean successData) {
        this.successData = successData;
    }

    @Override
    public String toString() {
        return "PrintParameter{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", gain='" + gain + '\'' +
                ", time='" + time + '\'' +
                ", heartRate='" + heartRate + '\'' +
                ", filtertype='" + filtertype + '\'' +
                ", printDate='" + printDate + '\'' +
                ", leads=" + (data == null ? 0 : data.length) +
                ", successData=" + successData +
                '}';
    }
}
