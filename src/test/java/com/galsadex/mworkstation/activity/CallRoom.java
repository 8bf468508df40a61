package com.galsadex.mworkstation.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.web.WebPage;
import com.galsadex.mworkstation.agora.openvcall.model.MyEngineEventHandler;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.chat.VideoMsg;
import com.galsadex.standin.StandInServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.agora.rtc.IRtcEngineEventHandler;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The call tests' room: doctor 12 online on a plain screen (the app's main screen stands below the
 * call screens), his colleague 13 ("王医生") in emergency 501, microphone, camera and storage granted.
 */
public class CallRoom extends StandIn {
    @Override
    protected void before() throws Throwable {
        super.before();
        server.addDoctor(13, "wang", "pw", "3").docname = "王医生";
        online(12);
        server.addEmergency(501, "李四", 13, 12, 13);
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(WebPage.Host.class, null);
    }

    /** The screens still open close (their timers and busy flags go with them), newest first. */
    @Override
    protected void after() {
        for (int i = OPENED.size() - 1; i >= 0; i--) OPENED.get(i).close();
        OPENED.clear();
        super.after();
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        idle();
        return controller;
    }

    /** The ring packets (0x15) the app sent, of this type. */
    public List<JsonObject> sent(int type) {
        List<JsonObject> list = new ArrayList<>();
        for (StandInServer.Frame frame : server.frames(0x15)) {
            JsonObject json = JsonParser.parseString(frame.payload).getAsJsonObject();
            if (json.get("type").getAsInt() == type) list.add(json);
        }
        return list;
    }

    /** A ring push (0x16) of a room the stand-in doesn't know (the test opened the call itself), handed on as the TCP service hands on what it parsed. */
    public static void push(String json) {
        MyApplication.getInstance().getTcpService().notifyPushDataListenerResult(new Gson().fromJson(json, VideoMsg.class));
        idle();
    }

    /** The engine's event side, where the video engine reports remote peers. */
    public static IRtcEngineEventHandler engine() throws Exception {
        Field events = MyEngineEventHandler.class.getDeclaredField("mRtcEventHandler");
        events.setAccessible(true);
        return (IRtcEngineEventHandler) events.get(MyApplication.getInstance().getWorkerThread().eventHandler());
    }

    /** The call screen in room 501 with these doctors, as the picker or the ring screen opens it (engine thread started). */
    public static ActivityController<ChatVideoActivity> call(int... docids) {
        MyApplication.getInstance().initWorkerThread();
        ArrayList<OurDoctor> group = new ArrayList<>();
        for (int docid : docids) {
            OurDoctor doctor = new OurDoctor();
            doctor.setDocid(docid);
            doctor.setDocpic("");
            group.add(doctor);
        }
        return open(ChatVideoActivity.class, new Intent(MyApplication.getInstance(), ChatVideoActivity.class)
                .putExtra("ecHANEL", "501").putParcelableArrayListExtra("video", group));
    }

    /** The last broadcast of the call's end ("video.msg.ending") the app sent, or null. */
    public static Intent callEnded() {
        Intent last = null;
        for (Intent intent : shadowOf(MyApplication.getInstance()).getBroadcastIntents())
            if ("com.galsadex.mworkstation.video.msg.ending".equals(intent.getAction())) last = intent;
        return last;
    }

    /** Lets the main looper draw a frame (the lists lay out their rows). */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row of the list (its direct child) that shows this text, after a frame. */
    public static View row(ViewGroup list, String text) {
        frame();
        for (int i = 0; i < list.getChildCount(); i++)
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        return null;
    }

    /** The text view under root that shows this text. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The activity the app asked to start last (from any context), taken. */
    public static Intent started() {
        return shadowOf(MyApplication.getInstance()).getNextStartedActivity();
    }
}
