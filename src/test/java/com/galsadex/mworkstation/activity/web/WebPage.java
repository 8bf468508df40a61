package com.galsadex.mworkstation.activity.web;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.AppHost;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A started web screen with the page's side of the JS bridge played by the test: Robolectric's
 * WebView runs no JavaScript, so the page's navigations and alerts are handed to the app's clients.
 */
public final class WebPage {
    public final BaseWebActivity activity;
    public final WebView view;
    private int mCallbacks;

    public WebPage(BaseWebActivity activity) {
        this.activity = activity;
        view = (WebView) activity.getWebView().getChildAt(0);
    }

    /** Calls one of WebUtil's start methods from a plain screen and starts the web screen it asks for. */
    public static WebPage start(Starter starter) throws Exception {
        BaseActivity host = host();
        starter.start(host);
        setStatic(WebUtil.class, "sLatestClickTime", 0L);  // what the page opens later is no second tap
        return new WebPage(AppHost.startNext(host));
    }

    /** A plain screen to call WebUtil from, once WebUtil lets screens open. */
    public static BaseActivity host() throws Exception {
        StandIn.until(() -> MyApplication.X5_INIT_STATIC || WebUtil.isCpuAbiX86());  // X5 set-up runs on a thread on non-x86
        setStatic(WebUtil.class, "sLatestClickTime", 0L);  // the test's last tap on a page is past
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // like a real microphone, samples (silence) come in real time
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                sleep(size * 500L / record.getSampleRate());
                return size;
            }

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                sleep(size * 1000L / record.getSampleRate());
                return size;
            }
        });
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public interface Starter {
        void start(BaseActivity host) throws Exception;
    }

    /** The page finished loading: the app injects the bridge and sends what it held. */
    public WebPage finished() {
        shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
        StandIn.idle();
        return this;
    }

    /** The page calls a native handler; returns the reply sent back by now, or null. */
    public String call(String handler, String data) throws Exception {
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "cb_" + (++mCallbacks));
        send(message);
        return reply();
    }

    /** The page answers a message the app sent it with a callbackId. */
    public void answer(JSONObject message, String responseData) throws Exception {
        send(new JSONObject().put("responseId", message.getString("callbackId")).put("responseData", responseData));
    }

    private void send(JSONObject message) {
        String queue = "yy://return/_fetchQueue/" + Uri.encode(new JSONArray().put(message).toString());
        if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/")
                || !"WebViewJavascriptBridge._fetchQueue();".equals(shadowOf(view).getLastEvaluatedJavascript())
                || !shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, queue))
            throw new AssertionError("bridge URL not taken");
        StandIn.idle();
    }

    /** The responseData of the last message sent to the page, if it answers the page's last call. */
    public String reply() throws Exception {
        JSONObject message = lastMessage();
        return message != null && ("cb_" + mCallbacks).equals(message.optString("responseId")) ? message.optString("responseData") : null;
    }

    /** The last message the app sent to the page through the bridge. */
    public JSONObject lastMessage() throws Exception {
        String script = shadowOf(view).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative('";
        if (script == null || !script.startsWith(prefix))
            return null;
        String literal = script.substring(prefix.length(), script.length() - "');".length());
        StringBuilder json = new StringBuilder();  // the JS string literal read as JavaScript reads it
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c == '\\' && literal.charAt(i + 1) == 'u') {
                json.append((char) Integer.parseInt(literal.substring(i + 2, i + 6), 16));
                i += 5;
            } else {
                json.append(c == '\\' ? literal.charAt(++i) : c);
            }
        }
        return new JSONObject(json.toString());
    }

    /** The page calls alert(message). */
    public void alert(String message) {
        shadowOf(view).getWebChromeClient().onJsAlert(view, view.getUrl(), message, new JsResult(result -> { }));
        StandIn.idle();
    }

    /** The messages of the app's dialogs shown so far, oldest first. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.txt_msg);
            if (message != null)
                texts.add(message.getText().toString());
        }
        return texts;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A plain screen to start web screens from. */
    public static class Host extends BaseActivity {
        @Override
        protected int getViewLayout() {
            return 0;
        }

        @Override
        protected View getContentView() {
            return new FrameLayout(this);
        }
    }
}
