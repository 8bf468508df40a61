package com.galsadex.mworkstation.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WebView with a message bridge to the page script in assets/WebViewJavascriptBridge.js.
 * A message is JSON {handlerName, data, callbackId} or the reply {responseId, responseData}.
 * Native to page: WebViewJavascriptBridge._handleMessageFromNative('&lt;json&gt;'); messages sent before
 * the first page finish wait for it. Page to native: the page navigates to yy://__QUEUE_MESSAGE__/,
 * native runs WebViewJavascriptBridge._fetchQueue(), and the page answers with
 * yy://return/_fetchQueue/&lt;url-encoded JSON array of messages&gt;.
 */
public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";
    static final String SCHEME = "yy://";
    static final String RETURN_FETCH_QUEUE = SCHEME + "return/_fetchQueue/";
    static final String SCRIPT_ASSET = "WebViewJavascriptBridge.js";
    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> mResponseCallbacks = new ConcurrentHashMap<>();
    private BridgeHandler mDefaultHandler = new DefaultHandler();
    private List<JSONObject> mStartupMessages = new ArrayList<>();
    private long mUniqueId;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        mDefaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null)
            mHandlers.put(handlerName, handler);
    }

    public synchronized void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName).put("data", data);
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + (++mUniqueId) + "_" + System.currentTimeMillis();
                mResponseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "callHandler", e);
        }
        queueMessage(message);
    }

    /** After each page finish: the script goes in, then the messages held until now. */
    synchronized void onPageLoaded() {
        evaluateJavascript(readScript(), null);
        if (mStartupMessages != null) {
            for (JSONObject message : mStartupMessages)
                dispatchMessage(message);
            mStartupMessages = null;
        }
    }

    void fetchQueue() {
        runJs("WebViewJavascriptBridge._fetchQueue();");
    }

    /** Handles the page's queue: replies to native calls, and calls of native handlers. */
    void dispatchFromPage(String queue) {
        JSONArray messages;
        try {
            messages = new JSONArray(queue);
        } catch (JSONException e) {
            Log.e(TAG, "bad queue: " + queue, e);
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message == null)
                continue;
            String responseId = field(message, "responseId");
            if (responseId != null) {
                CallBackFunction callBack = mResponseCallbacks.remove(responseId);
                if (callBack != null)
                    callBack.onCallBack(field(message, "responseData"));
                continue;
            }
            final String callbackId = field(message, "callbackId");
            CallBackFunction reply = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId == null)
                        return;
                    try {
                        queueMessage(new JSONObject().put("responseId", callbackId).put("responseData", data));
                    } catch (JSONException e) {
                        Log.e(TAG, "reply", e);
                    }
                }
            };
            String handlerName = field(message, "handlerName");
            BridgeHandler handler = handlerName != null ? mHandlers.get(handlerName) : mDefaultHandler;
            if (handler != null)
                handler.handler(field(message, "data"), reply);
            else
                Log.e(TAG, "no handler " + handlerName);
        }
    }

    private static String field(JSONObject message, String name) {
        return message.isNull(name) ? null : message.optString(name);
    }

    private synchronized void queueMessage(JSONObject message) {
        if (mStartupMessages != null)
            mStartupMessages.add(message);
        else
            dispatchMessage(message);
    }

    private void dispatchMessage(JSONObject message) {
        String json = message.toString().replace("\\", "\\\\").replace("'", "\\'")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        runJs("WebViewJavascriptBridge._handleMessageFromNative('" + json + "');");
    }

    private void runJs(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    private String readScript() {
        try (InputStream in = getContext().getAssets().open(SCRIPT_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "no " + SCRIPT_ASSET, e);
            return "";
        }
    }
}
