/*
 * Response type that extends CommonResponse with a result list of SendOneKeyNotify entries, read
 * and replaced through its getter and setter.
 */
package com.galsadex.mworkstation.entity;

import java.util.List;

public class OfficesForOneKeyNotify extends CommonResponse {
    private List<SendOneKeyNotify> result;

    public List<SendOneKeyNotify> getResult() {
        return result;
    }

    public void setResult(List<SendOneKeyNotify> result) {
        this.result = result;
    }
}
