package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.utils.RingCallPlayer;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static com.galsadex.mworkstation.StandIn.idle;
import static com.galsadex.mworkstation.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: the incoming call screen answers a ring over TCP. */
@RunWith(RobolectricTestRunner.class)
public class CallRingTest {
    @Rule
    public final CallRoom room = new CallRoom();

    /** Doctor 13 rings 12 (MyApplication opens the screen); the caller's name shows. */
    private ActivityController<CallRingActivity> ring() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(tone -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        room.server.ring(13, "501", 1, 12, 13);
        until(() -> {
            Intent next = shadowOf(MyApplication.getInstance()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(CallRingActivity.class.getName());
        });
        ActivityController<CallRingActivity> screen = CallRoom.open(CallRingActivity.class, CallRoom.started());
        TextView name = screen.get().findViewById(R.id.caller_name);
        until(() -> "王医生".contentEquals(name.getText()));
        assertTrue(MyApplication.CALLRING);
        return screen;
    }

    @Test
    public void acceptJoinsTheCallersRoom() throws Exception {
        CallRingActivity screen = ring().get();
        assertTrue(ringing());
        screen.findViewById(R.id.image_call).performClick();
        assertFalse(ringing());
        until(() -> room.sent(2).size() == 1);
        JsonObject reply = room.sent(2).get(0);
        assertEquals(1, reply.get("reply").getAsInt());
        assertEquals("501", reply.get("roomid").getAsString());
        assertEquals(12, reply.get("docid").getAsInt());
        Intent call = CallRoom.started();
        assertEquals(ChatVideoActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("501", call.getStringExtra("ecHANEL"));
        ArrayList<OurDoctor> group = call.getParcelableArrayListExtra("video");
        assertEquals(2, group.size());
        assertEquals(13, group.get(1).getDocid());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refuseAndTimeoutAnswerTheCaller() throws Exception {
        ActivityController<CallRingActivity> refused = ring();
        refused.get().findViewById(R.id.image_refuse).performClick();
        idle();
        until(() -> room.sent(2).size() == 1);
        assertEquals(2, room.sent(2).get(0).get("reply").getAsInt());
        assertEquals("已挂断", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.get().isFinishing());
        assertNotNull(CallRoom.callEnded());
        refused.close();

        CallRingActivity unanswered = ring().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        until(() -> room.sent(2).size() == 2);
        assertEquals(4, room.sent(2).get(1).get("reply").getAsInt());
        until(unanswered::isFinishing);
    }

    /** While ringing: a call of another room is answered busy; the ring ends once caller and answerers have all left. */
    @Test
    public void busyForOtherRoomsAndEndsWhenTheRoomEmpties() throws Exception {
        CallRingActivity screen = ring().get();
        room.server.ring(14, "777", 1, 12);
        until(() -> room.sent(2).size() == 1);
        assertEquals("777", room.sent(2).get(0).get("roomid").getAsString());
        assertEquals(3, room.sent(2).get(0).get("reply").getAsInt());
        assertFalse(screen.isFinishing());

        CallRoom.push("{\"docid\":14,\"type\":2,\"roomid\":\"501\",\"reply\":1}");
        CallRoom.push("{\"docid\":13,\"type\":4,\"roomid\":\"501\",\"leavedoc\":13}");
        assertFalse(screen.isFinishing());
        CallRoom.push("{\"docid\":14,\"type\":4,\"roomid\":\"501\",\"leavedoc\":14}");
        assertTrue(screen.isFinishing());
        assertEquals("视频会议结束", ShadowToast.getTextOfLatestToast());
        assertFalse(ringing());
    }

    /** J12: the ringtone player (RingCallPlayer's) is playing. */
    private static boolean ringing() throws Exception {
        Field player = RingCallPlayer.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        return ((MediaPlayer) player.get(RingCallPlayer.getinstance())).isPlaying();
    }
}
