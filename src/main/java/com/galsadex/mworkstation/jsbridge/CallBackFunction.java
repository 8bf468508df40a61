package com.galsadex.mworkstation.jsbridge;

/** Receives the reply to one bridge message. */
public interface CallBackFunction {
    void onCallBack(String data);
}
