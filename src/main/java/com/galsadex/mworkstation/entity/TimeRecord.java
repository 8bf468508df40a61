package com.galsadex.mworkstation.entity;

/**
 * Answer of GetUserInforByTimeRecord: the emergency a scanned time record belongs to.
 */
public class TimeRecord extends BaseResponse {
    private TimeRecordResult result;

    public TimeRecordResult getResult() {
        return result;
    }
}
