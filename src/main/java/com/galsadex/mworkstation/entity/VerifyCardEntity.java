package com.galsadex.mworkstation.entity;

/**
 * Answer of VerifyCard: whether the card was accepted.
 */
public class VerifyCardEntity extends BaseResponse {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
