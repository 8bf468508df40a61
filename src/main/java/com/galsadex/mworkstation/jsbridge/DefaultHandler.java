package com.galsadex.mworkstation.jsbridge;

/** Answers the page's send() calls that name no handler: the reply is empty. */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null)
            function.onCallBack("");
    }
}
