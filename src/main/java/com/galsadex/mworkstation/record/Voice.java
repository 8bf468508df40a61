package com.galsadex.mworkstation.record;

/**
 * One recorded segment waiting to be sent: file, duration in seconds, emergency id and the
 * serialized message once built.
 */
public class Voice {
    private String voiceUrl;
    private String duration;
    private Long sosid;
    private byte[] sendata;

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Long getSosid() {
        return sosid;
    }

    public void setSosid(long sosid) {
        this.sosid = sosid;
    }

    public byte[] getSendata() {
        return sendata;
    }

    public void setSendata(byte[] sendata) {
        this.sendata = sendata;
    }
}
