/*
 * Wraps the list of Emergency records returned in a response, next to the errorCode and errorMsg
 * it inherits from BaseResponse.
 */
package com.galsadex.mworkstation.entity;

import java.util.List;

public class EmergencyList  extends BaseResponse {

    private List<Emergency> result;

    public List<Emergency> getResult() {
        return result;
    }

    public void setResult(List<Emergency> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // The result list prints through each Emergency's own toString.
        return "EmergencyList{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg +
                "', result=" + result +
                '}';
    }
}
