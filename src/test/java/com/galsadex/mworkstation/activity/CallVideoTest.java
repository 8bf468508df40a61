package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.google.gson.JsonObject;

import io.agora.rtc.IRtcEngineEventHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static com.galsadex.mworkstation.StandIn.idle;
import static com.galsadex.mworkstation.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3: the video call screen: tiles, the 20 s keep-alive, room pushes and hanging up. */
@RunWith(RobolectricTestRunner.class)
public class CallVideoTest {
    @Rule
    public final CallRoom room = new CallRoom();

    @Test
    public void callShowsPeersBeatsAndHangsUp() throws Exception {
        ActivityController<ChatVideoActivity> call = CallRoom.call(12, 13);
        ChatVideoActivity screen = call.get();
        assertTrue(MyApplication.CHATVIDEO);
        until(() -> tiles(screen) == 2 && live(screen) == 1);
        until(() -> room.sent(5).size() == 1);
        JsonObject beat = room.sent(5).get(0);
        assertEquals("501", beat.get("roomid").getAsString());
        assertEquals("[12]", beat.get("doclst").toString());

        CallRoom.engine().onFirstRemoteVideoDecoded(13, 640, 480, 0);
        until(() -> live(screen) == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        until(() -> room.sent(5).size() == 2);

        screen.findViewById(R.id.bottom_action_end_call).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertNotNull(CallRoom.callEnded());
        call.close();
        until(() -> room.sent(4).size() == 1);
        assertEquals(12, room.sent(4).get(0).get("leavedoc").getAsInt());
        assertFalse(MyApplication.CHATVIDEO);
        until(() -> MyApplication.getInstance().getWorkerThread().getEngineConfig().mChannel == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        Thread.sleep(200);
        assertEquals(2, room.sent(5).size());
    }

    @Test
    public void roomPushesChangeTheTilesUntilTheCallEnds() throws Exception {
        ActivityController<ChatVideoActivity> call = CallRoom.call(12, 13, 14);
        ChatVideoActivity screen = call.get();
        until(() -> tiles(screen) == 3);
        screen.findViewById(R.id.group).performClick();
        idle();
        SelectVideoDoctorActivity2 invite = CallRoom.open(SelectVideoDoctorActivity2.class, CallRoom.started()).get();
        room.server.ring(15, "777", 1, 12);
        until(() -> room.sent(2).size() == 1);
        assertEquals("777", room.sent(2).get(0).get("roomid").getAsString());
        assertEquals(3, room.sent(2).get(0).get("reply").getAsInt());

        CallRoom.push("{\"docid\":13,\"type\":3,\"roomid\":\"501\",\"doclst\":[15]}");
        until(() -> tiles(screen) == 4);
        CallRoom.push("{\"docid\":15,\"type\":2,\"roomid\":\"501\",\"reply\":2,\"doclst\":[15]}");
        until(() -> tiles(screen) == 3);
        CallRoom.push("{\"docid\":14,\"type\":4,\"roomid\":\"501\",\"leavedoc\":14}");
        until(() -> tiles(screen) == 2);
        assertFalse(screen.isFinishing());
        CallRoom.push("{\"docid\":13,\"type\":4,\"roomid\":\"501\",\"leavedoc\":13}");
        assertTrue(screen.isFinishing());
        assertEquals("视频通话结束", ShadowToast.getTextOfLatestToast());
        assertNotNull(CallRoom.callEnded());
        call.close();
        assertTrue(invite.isFinishing());  // the open invite picker closes with the call
        assertEquals(0, room.sent(4).size());
    }

    @Test
    public void cameraPeersInviteAndTheServersEnd() throws Exception {
        ActivityController<ChatVideoActivity> call = CallRoom.call(12, 13);
        ChatVideoActivity screen = call.get();
        CallRoom.engine().onFirstRemoteVideoDecoded(13, 640, 480, 0);
        until(() -> live(screen) == 2);
        screen.findViewById(R.id.openCamera).performClick();
        until(() -> live(screen) == 1);
        CallRoom.engine().onUserMuteVideo(13, true);
        until(() -> live(screen) == 0);
        IRtcEngineEventHandler.AudioVolumeInfo speaker = new IRtcEngineEventHandler.AudioVolumeInfo();
        speaker.uid = 13;
        speaker.volume = 80;
        CallRoom.engine().onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{new IRtcEngineEventHandler.AudioVolumeInfo(), speaker}, 80);
        until(() -> speaking(screen) == 1);

        screen.findViewById(R.id.group).performClick();
        idle();
        Intent invite = CallRoom.started();
        assertEquals(SelectVideoDoctorActivity2.class.getName(), invite.getComponent().getClassName());
        assertTrue(invite.getBooleanExtra("calling", false));
        assertEquals("501", invite.getStringExtra("ecHANEL"));
        ArrayList<OurDoctor> group = new ArrayList<>(invite.<OurDoctor>getParcelableArrayListExtra("video"));  // as parcelled
        assertEquals(2, group.size());
        group.add(new OurDoctor());
        group.get(2).setDocid(14);
        call.newIntent(new Intent(invite).putParcelableArrayListExtra("video", group));  // the picker reopens the running call (singleTask)
        until(() -> tiles(screen) == 3);

        room.server.ringAck = 12;  // the server ended the call: it answers the next keep-alive so
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        until(screen::isFinishing);
        call.close();
        assertEquals(0, room.sent(4).size());
    }

    /** Tiles showing the speaker mark. */
    static int speaking(ChatVideoActivity screen) {
        CallRoom.frame();
        ViewGroup grid = screen.findViewById(R.id.grid_video_view_container);
        int speaking = 0;
        for (int i = 0; i < grid.getChildCount(); i++)
            if (grid.getChildAt(i).findViewById(R.id.voice_volum).getVisibility() == View.VISIBLE) speaking++;
        return speaking;
    }

    /** Tiles in the grid. */
    static int tiles(ChatVideoActivity screen) {
        RecyclerView grid = screen.findViewById(R.id.grid_video_view_container);
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    /** Tiles showing video rather than the doctor's picture. */
    static int live(ChatVideoActivity screen) {
        CallRoom.frame();
        ViewGroup grid = screen.findViewById(R.id.grid_video_view_container);
        int live = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup tile = (ViewGroup) grid.getChildAt(i);
            if (tile.getChildAt(0) instanceof SurfaceView && tile.findViewById(R.id.user_control_mask).getVisibility() == View.GONE) live++;
        }
        return live;
    }
}
