package com.galsadex.mworkstation.entity;

/**
 * The envelope of every server answer: errorCode 0 means success, errorMsg tells why not.
 */
public class BaseResponse {
    protected Integer errorCode;
    protected String errorMsg;

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "BaseResponse{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
