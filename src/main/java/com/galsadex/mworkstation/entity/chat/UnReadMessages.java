package com.galsadex.mworkstation.entity.chat;

/**
 * Per emergency (meid) the seqno of the newest message the user has seen; messages with a
 * higher seqno count as unread.
 */
public class UnReadMessages {

    private Long meid;
    private Long seqno;

    public UnReadMessages(Long meid, Long seqno) {
        this.meid = meid;
        this.seqno = seqno;
    }

    public Long getMeid() {
        return meid;
    }

    public void setMeid(Long meid) {
        this.meid = meid;
    }

    public Long getSeqno() {
        return seqno;
    }

    public void setSeqno(Long seqno) {
        this.seqno = seqno;
    }
}
