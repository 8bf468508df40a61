package com.galsadex.mworkstation.jsbridge;

/** A native handler the page calls by name; the reply goes back through function. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
