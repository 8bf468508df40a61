package com.galsadex.mworkstation.entity.chat;

import com.galsadex.mworkstation.entity.BaseResponse;

import java.util.LinkedList;

/**
 * A server answer or push that carries chat messages: {"errorCode","errorMsg","msglst":[...]}.
 */
public class SosMsgList extends BaseResponse {
    private LinkedList<SosMsg> msglst = new LinkedList<>();

    public LinkedList<SosMsg> getMsglst() {
        return msglst;
    }

    /** True when at least one message came with it. */
    public boolean exist() {
        return msglst != null && !msglst.isEmpty();
    }
}
