package com.galsadex.mworkstation.server;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.CallRoom;
import com.galsadex.mworkstation.activity.ChatVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

import static com.galsadex.mworkstation.StandIn.idle;
import static com.galsadex.mworkstation.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J4: the call hidden into the floating window (VoipFloatService) and back. */
@RunWith(RobolectricTestRunner.class)
public class CallFloatTest {
    @Rule
    public final CallRoom room = new CallRoom();

    /** The call screen's "hide" button: the screen closes, the overlay shows the running call. */
    private View hide() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<ChatVideoActivity> call = CallRoom.call(12, 13);
        call.get().findViewById(R.id.button).performClick();
        idle();
        assertTrue(call.get().isFinishing());
        call.close();
        until(() -> MyApplication.WINDOWFLOAT && overlays().size() == 1);
        return overlays().get(0);
    }

    @Test
    public void hiddenCallKeepsBeatingAndTapReopensIt() throws Exception {
        View overlay = hide();
        assertEquals("正在通话", ((TextView) overlay.findViewById(R.id.foolttext)).getText().toString());
        until(() -> room.sent(5).size() == 2);
        assertEquals(0, room.sent(4).size());

        overlay.performClick();
        idle();
        Intent back = CallRoom.started();
        assertEquals(ChatVideoActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("501", back.getStringExtra("ecHANEL"));
        assertEquals(2, back.getParcelableArrayListExtra("video").size());
        assertTrue(back.getBooleanExtra("videostate", false));
        assertFalse(MyApplication.WINDOWFLOAT);
        assertEquals(0, overlays().size());
        assertEquals(0, room.sent(4).size());
    }

    @Test
    public void overlayEndsWhenTheRoomEmptiesOrTheEmergencyEnds() throws Exception {
        hide();
        CallRoom.push("{\"docid\":0,\"type\":4,\"roomid\":\"501\",\"leavedoc\":13}");
        assertEquals("视频会议结束", ShadowToast.getTextOfLatestToast());
        assertTrue(CallRoom.callEnded().getBooleanExtra(VoipFloatService.FROM_SERVICE, false));
        assertFalse(MyApplication.WINDOWFLOAT);
        assertEquals(0, overlays().size());

        hide();
        room.server.push(501, 13, 207, null);
        until(() -> !MyApplication.WINDOWFLOAT && overlays().isEmpty() && room.sent(4).size() == 1);
        assertEquals(12, room.sent(4).get(0).get("leavedoc").getAsInt());
    }

    /** The floating windows shown (the overlay layout's views; the screens' windows left out). */
    private static List<View> overlays() {
        List<View> overlays = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE))).getViews())
            if (view.findViewById(R.id.foolttext) != null) overlays.add(view);
        return overlays;
    }
}
